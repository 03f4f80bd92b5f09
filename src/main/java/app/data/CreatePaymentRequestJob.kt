package app.data

import api.PaymentApi
import co.galnoren.components.data.model.PaymentRequest

class CreatePaymentRequestJob(
    private val repository: PaymentApi,
    private val request: PaymentRequest
) {
    /**
     * The components version is hard-coded and must match the other job classes.
     */
    suspend operator fun invoke() = repository.createPaymentRequest(request, "v0.0.24")
}
