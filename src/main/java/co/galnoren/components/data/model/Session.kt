/*
 * Gson models of the session response: the session itself, the business, its channels and the UI
 * groups, which groupChannels and OrderSummary turn into the grouped list.
 */
package co.galnoren.components.data.model

import co.galnoren.components.GalnorenComponentsPaymentType
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/** GET api/sessions/{id}: the session, its business, its channels and the order of their groups. */
data class SessionResponse(
    @SerializedName("session") val session: BffSession? = null,
    @SerializedName("business") val business: BffBusiness? = null,
    @SerializedName("payment_channels") val paymentChannels: List<BffChannel>? = null,
    @SerializedName("channel_ui_groups") val channelUiGroups: List<BffChannelUiGroup>? = null,
    @SerializedName("succeeded_channel") val succeededChannel: BffChannel? = null,
)

/**
 * amount and currency feed the order header; sessionType and allowSavePaymentMethod decide in
 * OrderSummary whether saving is offered.
 */
data class BffSession(
    @SerializedName("id") val id: String? = null,
    @SerializedName("payment_session_id") val paymentSessionId: String? = null,
    @SerializedName("amount") val amount: BigDecimal? = null,
    @SerializedName("currency") val currency: String? = null,
    @SerializedName("country") val country: String? = null,
    @SerializedName("session_type") val sessionType: BffSessionType? = null,
    @SerializedName("allow_save_payment_method") val allowSavePaymentMethod: BffSessionAllowSavePaymentMethod? = null,
    @SerializedName("status") val status: PaymentSessionStatus? = null,
)

/**
 * A null name shows as empty text in the header.
 */
data class BffBusiness(@SerializedName("name") val name: String? = null)

/** A channel group: its key (BffChannel.uiGroup) and the title shown for it. */
data class BffChannelUiGroup(
    @SerializedName("id") val id: String,
    @SerializedName("label") val label: String,
)

/**
 * uiGroup is the key channels are grouped by, and a group's first channel's pmType picks its
 * screen; a channel without pm_type is dropped by groupChannels, and allowSave is one way to offer
 * the save checkbox.
 */
data class BffChannel(
    @SerializedName("channel_code") val channelCode: String,
    @SerializedName("brand_name") val brandName: String = "",
    @SerializedName("brand_logo_url") val brandLogoUrl: String? = null,
    @SerializedName("ui_group") val uiGroup: String = "",
    @SerializedName("pm_type") val pmType: GalnorenComponentsPaymentType? = null,
    @SerializedName("requires_customer_details") val requiresCustomerDetails: Boolean? = null,
    @SerializedName("allow_save") val allowSave: Boolean = false,
    @SerializedName("min_amount") val minAmount: BigDecimal? = null,
    @SerializedName("max_amount") val maxAmount: BigDecimal? = null,
    @SerializedName("form") val form: List<ChannelFormField>? = null,
    @SerializedName("instructions") val instructions: List<String>? = null,
    @SerializedName("banner") val banner: BffChannelBanner? = null,
    @SerializedName("card") val card: BffCardInfo? = null,
)

/**
 * All banner fields are optional.
 */
data class BffChannelBanner(
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("alt_text") val altText: String? = null,
    @SerializedName("aspect_ratio") val aspectRatio: Double? = null,
)

/**
 * Only PAY sessions can show the save checkbox.
 */
enum class BffSessionType { PAY, SAVE }

/**
 * Only OPTIONAL shows the checkbox; DISABLED and FORCED never do.
 */
enum class BffSessionAllowSavePaymentMethod { DISABLED, OPTIONAL, FORCED }

/**
 * As with other enums here, an unknown status name parses to null.
 */
enum class PaymentSessionStatus { ACTIVE, PENDING, COMPLETED, CANCELED, EXPIRED }
