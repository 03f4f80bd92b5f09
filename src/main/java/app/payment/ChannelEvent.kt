/*
 * Declares the events sent to the payment view model, the one-shot results it sends back, and the
 * marker for what the waiting dialog awaits.
 */
package app.payment

/** What the sheet asks of [PaymentChannelViewModel]. */
abstract class ChannelEvent

/** Events with no data; each is a singleton. */
abstract class PaymentUiAction : ChannelEvent()

object RefreshEvent : ChannelEvent()

object ResetEvent : ChannelEvent()

/**
 * A plain class rather than an object, so every ClosePaymentAction() is a new instance, and
 * instances are compared by identity.
 */
class ClosePaymentAction : ChannelEvent()

/** One-shot outcomes the sheet shows or reports. */
sealed class PaymentFlowResult {
    data class AmountLimit(
        val channelDisplayText: String,
        val amountUiText: String?,
        val minSingleLimitAmount: String?,
        val maxMultipleLimitAmount: String?,
    ) : PaymentFlowResult()

    data class FailedSessionPayment(val errorCode: String?, val errorMessage: String?) : PaymentFlowResult()
}

/** What the waiting dialog waits for: DeeplinkAction, or AwaitingPushNotification. */
interface AwaitingAction

object AwaitingPushNotification : AwaitingAction
