package app.payment

import androidx.compose.runtime.State
import co.galnoren.components.data.model.PaymentSessionStatus
import co.galnoren.components.data.model.GalnorenPaymentResult

class PaymentStatusLambda(
    private val eventSink: PaymentChannelViewModel,
    private val onResult: (GalnorenPaymentResult) -> Unit,
    private val onDismiss: () -> Unit,
    private val uiState: State<PaymentState>,
) {
    operator fun invoke() {
        // res is kept for its succeededChannel. A null response, or a response without a session,
        // does nothing.
        val res = uiState.value.sessionResponse ?: return
        val session = uiState.value.sessionResponse?.session ?: return
        // Each ending status runs the same order: reset the view model, report the result, then
        // dismiss. Any other status changes nothing, so repeated calls while the session is open
        // have no effect.
        when (session.status) {
            PaymentSessionStatus.COMPLETED -> {
                eventSink.reset()
                // Success carries the session id and the code of the succeeding channel, which is
                // null when the response names none.
                onResult(
                    GalnorenPaymentResult.Success(
                        session.paymentSessionId,
                        res.succeededChannel?.channelCode,
                    )
                )
                onDismiss()
            }
            PaymentSessionStatus.CANCELED -> {
                eventSink.reset()
                onResult(GalnorenPaymentResult.Canceled)
                onDismiss()
            }
            PaymentSessionStatus.EXPIRED -> {
                // Unlike the completed and canceled cases, expiry calls cancelAndReset rather than
                // reset.
                eventSink.cancelAndReset()
                onResult(GalnorenPaymentResult.Expired)
                onDismiss()
            }
            else -> Unit
        }
    }
}
