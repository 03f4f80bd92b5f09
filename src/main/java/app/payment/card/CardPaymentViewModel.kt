/*
 * Turns card-number input into card details and installment plans, published through one state
 * flow. ConfigureSession supplies the session keys, which are kept in fields that each lookup
 * reads. Each CardNumberChanged cancels the running lookup and starts a new one after a 300 ms
 * pause, so only the last keystroke in a burst reaches the network. A lookup tokenizes the digits
 * and fetches card details. For Luhn-valid numbers it also fetches payment options and builds the
 * plan list.
 */
package app.payment.card

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.crypto.CardTokenizer
import app.data.AddCardInfoJob
import app.data.FetchPaymentOptionsJob
import app.data.SessionHolder
import app.format.CardValidation
import app.text.AmountFormatter
import co.galnoren.components.data.model.CardDetails
import co.galnoren.components.data.model.InstallmentPlan
import co.galnoren.components.data.model.PaymentOptionsRequest
import java.math.BigDecimal
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CardPaymentViewModel(val repository: SessionHolder) : ViewModel() {
    private val stateFlow = MutableStateFlow(CardState())
    val state: StateFlow<CardState> = stateFlow.asStateFlow()

    private var clientKey: String? = null
    private var merchantId: String? = null
    private var sessionId: String? = null
    /**
     * The lookup in flight. A new number and ResetAction both cancel it, so a stale lookup cannot
     * overwrite newer state.
     */
    private var loadJob: Job? = null

    fun handleEvent(event: PaymentEvent) {
        when (event) {
            is ConfigureSession -> {
                clientKey = event.sessionAuthKey
                merchantId = event.publicKey
                sessionId = event.paymentSessionId
                stateFlow.value = CardState()
            }

            is CardNumberChanged -> deriveCardState(event.cardNumber)

            ResetAction.INSTANCE -> {
                loadJob?.cancel()
                stateFlow.value = CardState()
            }
        }
    }

    private fun deriveCardState(rawCardNumber: String) {
        loadJob?.cancel()
        // The length includes spaces, so "4111 1" (six characters, five digits) passes. Shorter
        // input clears details and plans without a network call.
        if (rawCardNumber.length < 6) {
            stateFlow.update { it.copy(cardDetails = null, installmentPlans = null) }
            return
        }
        // Without a configured session this returns after the earlier lookup was cancelled,
        // leaving the state unchanged.
        val publicKey = merchantId ?: return
        val authKey = clientKey ?: return
        val sessionId = sessionId ?: return

        loadJob = viewModelScope.launch {
            try {
                // Debounce typing before hitting the network
                delay(300)
                // Removes all whitespace, so "4111 1111" becomes "41111111" for both tokenizing
                // and the Luhn check.
                val digits = rawCardNumber.replace(Regex("\\s"), "")
                val tokenizedCardNumber = CardTokenizer.tokenize(digits, publicKey, sessionId)
                // An exception here goes to the catch block and clears details and plans, while an
                // unsuccessful response only gives null details.
                val cardDetailResponse = repository.config.execute(AddCardInfoJob(repository.api, authKey,tokenizedCardNumber))
                val cardDetails: CardDetails? = if (cardDetailResponse.isSuccessful) {
                    cardDetailResponse.body()
                } else {
                    null
                }

                if (CardValidation.isLuhnValid(digits)) {
                    val paymentOptionsRequest = PaymentOptionsRequest(
                        paymentType = "CARDS",
                        card = mapOf("card_number" to tokenizedCardNumber)
                    )
                    // Failures of this call other than cancellation become null, so card details
                    // are still applied below with null plans.
                    val paymentOptionsResponse =
                        runCatching { repository.config.execute(FetchPaymentOptionsJob(repository.api, authKey,paymentOptionsRequest)) }
                            .onFailure { if (it is CancellationException) throw it }.getOrNull()
                    val paymentOptionsBody = if (paymentOptionsResponse?.isSuccessful == true) {
                        paymentOptionsResponse.body()
                    } else {
                        null
                    }

                    // An empty or missing plan list gives null, not a list holding only the
                    // full-payment entry.
                    val installmentPlans = paymentOptionsBody?.installmentPlans
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { apiPlans ->
                            val total = paymentOptionsBody.amount
                                ?: apiPlans.first().totalAmount
                                ?: BigDecimal.ZERO
                            // The total falls back from the response amount to the first plan's
                            // total, then to zero. The currency falls back to "IDR".
                            val currency = paymentOptionsBody.currency ?: "IDR"
                            // Prepend a single full-payment option to the offered plans
                            val fullPay = InstallmentPlan(
                                "MONTH",
                                1,
                                0,
                                total,
                                total,
                                AmountFormatter.format(total, currency),
                                0.0
                            )
                            // The full-payment entry always comes first, so a response with two
                            // plans gives three.
                            listOf(fullPay) + apiPlans
                        }

                    // Plans are published before card details, so collectors can briefly see new
                    // plans with the previous details.
                    stateFlow.update { it.copy(installmentPlans = installmentPlans) }
                }

                // Previously loaded plans are kept when the number fails the Luhn check
                stateFlow.update { it.copy(cardDetails = cardDetails) }
            } catch (e: Exception) {
                // A lookup cancelled by newer input leaves the state to the newer lookup.
                if (e is CancellationException) throw e
                // Any other failure, such as an error while tokenizing, clears both fields.
                stateFlow.update { it.copy(cardDetails = null, installmentPlans = null) }
            }
        }
    }

}
