/*
 * A suspend function object that hands the card view model a ConfigureSession event built from the
 * fixed keys and the current session id.
 */
package app.payment

import androidx.compose.runtime.State
import app.payment.card.CardPaymentViewModel
import app.payment.card.ConfigureSession

/**
 * Configures the card session with the current session id and the keys passed in unchanged.
 */
internal class ConfigureCardSessionLambda(
    private val cardViewModel: CardPaymentViewModel,
    private val sessionAuthKey: String,
    private val publicKey: String,
    private val stateHolder: State<PaymentState>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Without a session id there is nothing to configure, so the call is skipped.
        val sessionId = stateHolder.value.paymentSessionId ?: return
        // The id is read from the state holder at call time, so a call made after the id changes
        // sends the new id.
        cardViewModel.handleEvent(
            ConfigureSession(
                sessionAuthKey = sessionAuthKey,
                publicKey = publicKey,
                paymentSessionId = sessionId,
            )
        )
    }
}
