/*
 * Captures the session id, payment request id and SimulatePaymentRequest, so the simulate call can
 * be deferred and started later by invoking this suspend function value.
 */
package app.data

import api.PaymentApi
import co.galnoren.components.data.model.PaymentResponse
import retrofit2.Response
import co.galnoren.components.data.model.SimulatePaymentRequest

class SimulatePaymentJob(
    private val repository: PaymentApi,
    private val sessionId: String,
    private val paymentRequestId: String,
    private val request: SimulatePaymentRequest
) : suspend () -> Response<PaymentResponse> {
    override suspend operator fun invoke() =
        repository.simulatePayment(sessionId, paymentRequestId, "v0.0.24", request)
}
