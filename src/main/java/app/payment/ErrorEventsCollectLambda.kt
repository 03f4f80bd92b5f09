/*
 * Feeds the host's shared error events to a PaymentErrorCollector built from the context, the
 * snackbar host and the failure callback.
 */
package app.payment

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import host.PaymentSessionHost
import co.galnoren.components.data.model.GalnorenPaymentResult

class ErrorEventsCollectLambda(
    private val context: Context,
    private val snackbarHostState: SnackbarHostState,
    private val onFailure: (GalnorenPaymentResult) -> Unit,
) {
    /**
     * Suspends until the event flow completes or the calling coroutine is cancelled.
     */
    suspend operator fun invoke() {
        // The bus value is read once per call; collect then suspends while the flow emits,
        // handling errors one at a time.
        PaymentSessionHost.errorEvents.value
            .events
            .collect(PaymentErrorCollector(context, snackbarHostState, onFailure))
    }
}
