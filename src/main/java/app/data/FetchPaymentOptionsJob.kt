/*
 * Holds a session id and an options request, and posts them to payment_options when invoked,
 * returning the raw Response for the caller to inspect.
 */
package app.data

import api.PaymentApi
import co.galnoren.components.data.model.PaymentOptionsResponse
import retrofit2.Response
import co.galnoren.components.data.model.PaymentOptionsRequest

class FetchPaymentOptionsJob(
    private val repository: PaymentApi,
    private val sessionId: String,
    private val request: PaymentOptionsRequest
) : suspend () -> Response<PaymentOptionsResponse> {
    override suspend operator fun invoke() = repository.fetchPaymentOptions(sessionId, "v0.0.24", request)
}
