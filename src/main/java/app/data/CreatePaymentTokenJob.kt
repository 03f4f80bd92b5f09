/*
 * Same shape as the payment request job but targets payment_tokens, reposting the stored
 * PaymentRequest on every invoke.
 */
package app.data

import api.PaymentApi
import co.galnoren.components.data.model.PaymentResponse
import retrofit2.Response
import co.galnoren.components.data.model.PaymentRequest

class CreatePaymentTokenJob(
    private val repository: PaymentApi,
    private val request: PaymentRequest
) : suspend () -> Response<PaymentResponse> {
    override suspend operator fun invoke() = repository.createPaymentToken(request, "v0.0.24")
}
