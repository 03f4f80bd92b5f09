/*
 * Loads a payment session by id and moves the screen state from loading to a success, empty or
 * error result. The request runs through repository.config with a FetchSessionJob. A successful
 * body is split into display channels by ChannelCombiner, and its session id, type and save-method
 * flag are copied into the state. Failed responses become an error message, and thrown exceptions
 * also emit a UI event.
 */
package app.payment

import app.errors.ApiErrorParser
import app.data.FetchSessionJob
import app.mapping.PlainUiText
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.CancellationException

internal suspend fun PaymentChannelViewModel.fetchSession(sessionId: String) {
    // Clears any earlier error up front so that a stale message is not shown while the new request
    // loads.
    _state.update { it.copy(isLoading = true, errorMessage = null) }

    try {
        val response = repository.config.execute(FetchSessionJob(repository.api, sessionId))
        if (response.isSuccessful) {
            val sessionResponse = response.body()
            val session = sessionResponse?.session
            val channels = sessionResponse?.paymentChannels ?: emptyList()
            val mappingResult = ChannelCombiner.combineChannels(channels)
            val channelVariantsByDisplayCode = mappingResult.variantsByDisplayCode

            // Prefers paymentSessionId and falls back to the session id. This view model property
            // is set even when no channels come back.
            this@fetchSession.paymentSessionId = session?.paymentSessionId ?: session?.id
            val sType = sessionResponse?.session?.sessionType
            val allowAfterPayment = sessionResponse?.session?.allowSavePaymentMethod
            if (channels.isNotEmpty()) {
                // If we have channels, show the list
                _state.update {
                    it.copy(
                        isLoading = false,
                        channels = mappingResult.channels,
                        channelVariantsByDisplayCode = channelVariantsByDisplayCode,
                        paymentSessionId = this@fetchSession.paymentSessionId,
                        errorMessage = null,
                        sessionResponse = sessionResponse,
                        sessionType = sType,
                        allowSavePaymentMethod = allowAfterPayment,
                    )
                }
            } else {
                // No channels found in session.
                _state.update {
                    // With no channels, only isLoading and sessionResponse change, so channels and
                    // paymentSessionId already in the state stay as they were.
                    it.copy(
                        isLoading = false,
                        sessionResponse = sessionResponse,
                    )
                }
            }
        } else {
            // Parse structured error
            val errorBody = response.errorBody()
            val error = errorBody?.let { ApiErrorParser.parse(it) }

            // Skip showing NETWORK_ERROR errors
            val errorMessage = error?.message ?: "Failed to fetch session"
            // With no error body, error is null and so is its errorCode. Null is not in the list,
            // so the fallback message is shown.
            val shouldShowError =
                error?.errorCode !in listOf(
                    "NETWORK_ERROR",
                )
            _state.update {
                it.copy(
                    isLoading = false,
                    errorMessage = if (shouldShowError) errorMessage else null,
                )
            }
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of reporting it as a fetch
        // failure.
        if (e is CancellationException) throw e
        val msg = e.message ?: "Failed to fetch session"
        store.events.tryEmit(null to PlainUiText(msg))
        _state.update { it.copy(isLoading = false, errorMessage = e.message ?: "Failed to fetch session") }
    }
}
