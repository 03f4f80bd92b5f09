/*
 * Holds the immutable UI state of the payment channel screen. Every field has a default, so a bare
 * PaymentState() means not loading, no channels, no selection and no error. Changes replace the
 * whole value through copy, and each step sets only the fields it changes, as fetchSession does.
 */
package app.payment

import co.galnoren.components.data.model.BffChannel
import co.galnoren.components.data.model.BffSessionAllowSavePaymentMethod
import co.galnoren.components.data.model.BffSessionType
import co.galnoren.components.data.model.PaymentAction
import co.galnoren.components.data.model.PaymentDraft
import co.galnoren.components.data.model.PaymentResponse
import co.galnoren.components.data.model.PollResponse
import co.galnoren.components.data.model.SessionResponse

/**
 * Nullable fields stay null until a response fills them. channels stays empty when a fetched
 * session lists no channels.
 */
data class PaymentState(
    val isLoading: Boolean = false,
    val awaitingPaymentAction: AwaitingAction? = null,
    val channels: List<BffChannel> = emptyList(),
    // Display-level channels (grouped)
    val channelVariantsByDisplayCode: Map<String, ChannelVariantChannels> = emptyMap(),
    val expandedUiGroup: String? = null,
    val selectedChannel: BffChannel? = null,
    val paymentSessionId: String? = null,
    val paymentActionRedirect: PaymentAction? = null,
    val presentToCustomerPaymentAction: PaymentAction? = null,
    val errorMessage: String? = null,
    val paymentResponse: PaymentResponse? = null,
    val sessionResponse: SessionResponse? = null,
    val pollResponse: PollResponse? = null,
    val sessionType: BffSessionType? = null,
    val allowSavePaymentMethod: BffSessionAllowSavePaymentMethod? = null,
    // Payment method drafts
    val paymentDrafts: Map<String, PaymentDraft> = emptyMap(),
)
