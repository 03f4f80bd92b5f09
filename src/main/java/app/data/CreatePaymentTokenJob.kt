package app.data

import api.PaymentApi
import co.galnoren.components.data.model.PaymentRequest

class CreatePaymentTokenJob(
    private val repository: PaymentApi,
    private val request: PaymentRequest
) {
    /**
     * Same request type as payment requests, sent to the token endpoint instead.
     */
    suspend operator fun invoke() = repository.createPaymentToken(request, "v0.0.24")
}
