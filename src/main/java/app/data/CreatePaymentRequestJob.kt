/*
 * A suspend function value that posts the stored PaymentRequest to payment_requests, issuing a
 * fresh call on every invoke.
 */
package app.data

import api.PaymentApi
import co.galnoren.components.data.model.PaymentResponse
import retrofit2.Response
import co.galnoren.components.data.model.PaymentRequest

class CreatePaymentRequestJob(
    private val repository: PaymentApi,
    private val request: PaymentRequest
) : suspend () -> Response<PaymentResponse> {
    override suspend operator fun invoke() = repository.createPaymentRequest(request, "v0.0.24")
}
