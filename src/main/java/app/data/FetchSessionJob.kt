package app.data

import api.PaymentApi

class FetchSessionJob(
    private val repository: PaymentApi,
    private val sessionId: String,
) {
    /**
     * Only the session id varies. The version string matches the other jobs.
     */
    suspend operator fun invoke() = repository.fetchSession(sessionId, "v0.0.24")
}
