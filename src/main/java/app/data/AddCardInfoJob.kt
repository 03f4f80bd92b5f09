/*
 * Packages a card_info call for one session as a suspend function value that sends the stored
 * cardData each time it is invoked, with a fixed components version.
 */
package app.data

import api.PaymentApi
import co.galnoren.components.data.model.CardDetails
import co.galnoren.components.data.model.CardInfoRequest
import retrofit2.Response

class AddCardInfoJob(
    private val repository: PaymentApi,
    private val sessionId: String,
    private val cardData: String,
) : suspend () -> Response<CardDetails> {
    override suspend operator fun invoke(): Response<CardDetails> {
        val request = CardInfoRequest(cardData);
        return repository.addCardInfo(sessionId, "v0.0.24", request)
    }
}
