package app.data

import api.PaymentApi
import co.galnoren.components.data.model.SimulatePaymentRequest

class SimulatePaymentJob(
    private val repository: PaymentApi,
    private val sessionId: String,
    private val paymentRequestId: String,
    private val request: SimulatePaymentRequest
) {
    /**
     * Both ids fill path segments. The version string matches the other jobs.
     */
    suspend operator fun invoke() =
        repository.simulatePayment(sessionId, paymentRequestId, "v0.0.24", request)
}
