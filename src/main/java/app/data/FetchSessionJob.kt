/*
 * Invoking it loads the session for the stored id and leaves status checks to the caller.
 */
package app.data

import api.PaymentApi
import co.galnoren.components.data.model.SessionResponse
import retrofit2.Response

class FetchSessionJob(
    private val repository: PaymentApi,
    private val sessionId: String,
) : suspend () -> Response<SessionResponse> {
    override suspend operator fun invoke() = repository.fetchSession(sessionId, "v0.0.24")
}
