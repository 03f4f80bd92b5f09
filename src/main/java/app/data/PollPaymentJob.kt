/*
 * Each invoke performs exactly one poll, so polling repeatedly means invoking repeatedly. A null
 * tokenRequestId is passed straight through.
 */
package app.data

import api.PaymentApi
import co.galnoren.components.data.model.PollResponse
import retrofit2.Response

class PollPaymentJob(
    private val repository: PaymentApi,
    private val sessionId: String,
    private val tokenRequestId: String?,
) : suspend () -> Response<PollResponse> {
    override suspend operator fun invoke(): Response<PollResponse> =
        repository.pollPayment(sessionId, tokenRequestId, "v0.0.24")
}
