package app.payment

import app.data.PollPaymentJob
import app.mapping.PlainUiText
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive

/**
 * Polls the payment status while the scope is active, backing off between
 * requests up to a fixed maximum delay.
 */
class PaymentStatusPoller(
    private val viewModel: PaymentChannelViewModel,
    private val sessionId: String,
    private val tokenRequestId: String?
) {
    suspend fun run(scope: CoroutineScope) {
        try {
            var currentDelay = 3000L

            while (scope.isActive) {
                val response = viewModel.repository.config.execute(
                    PollPaymentJob(viewModel.repository.api, sessionId, tokenRequestId)
                )

                if (response.isSuccessful && response.body() != null) {
                    response.body()?.let { pollResponse ->
                        viewModel._state.update { it.copy(pollResponse = pollResponse) }
                    }
                } else {
                    response.toString()
                }

                delay(currentDelay)
                // Grows the wait by 20% per poll, capped at 10 s: 3000, 3600, 4320, 5184 ms, and
                // so on.
                currentDelay = minOf((currentDelay * 1.2).toLong(), 10_000L)
            }
        } catch (e: TimeoutCancellationException) {
            // Reached when an enclosing withTimeout expires; the UI gets both an error event and a
            // cleared loading state.
            viewModel.store.events.tryEmit(Pair(null, PlainUiText("Payment status polling timeout")))
            viewModel._state.update {
                it.copy(isLoading = false, errorMessage = "Payment status polling timeout")
            }
        } catch (e: Exception) {
            // Rethrows so cancellation still stops the coroutine; timeouts were handled above
            // because TimeoutCancellationException is itself a CancellationException. A failed
            // request or unreadable answer ends polling with an error event and a cleared loading
            // state, like a timeout.
            if (e is CancellationException) throw e
            val message = e.message ?: "Payment status polling failed"
            viewModel.store.events.tryEmit(Pair(null, PlainUiText(message)))
            viewModel._state.update { it.copy(isLoading = false, errorMessage = message) }
        }
    }
}
