package app.payment

import app.data.SimulatePaymentJob
import host.PaymentSessionHost
import co.galnoren.components.data.model.BffSessionType
import co.galnoren.components.data.model.SimulatePaymentRequest
import kotlinx.coroutines.CoroutineScope

/**
 * Requests a simulated payment for the selected channel, except for SAVE
 * sessions and when running against the production gateway host.
 */
class PaymentSimulator(
    private val viewModel: PaymentChannelViewModel,
    private val sessionId: String
) {
    suspend fun run(scope: CoroutineScope) {
        if (viewModel._state.value.sessionType == BffSessionType.SAVE) return
        if (PaymentSessionHost.baseUrl.host() == "checkout-ui-gateway.example") return

        val paymentRequestId = viewModel.paymentRequestId
        val selectedChannelCode = viewModel._state.value.selectedChannel?.channelCode
        // The request needs both a paymentRequestId and a channel code; blank counts as missing.
        if (paymentRequestId.isNullOrBlank() || selectedChannelCode.isNullOrBlank()) return

        // Any failure from the simulation call is caught here and not rethrown to the caller.
        runCatching {
            viewModel.repository.config.execute(
                SimulatePaymentJob(viewModel.repository.api, sessionId, paymentRequestId, SimulatePaymentRequest(selectedChannelCode))
            )
        }.onFailure {
            it.message
        }
    }
}
