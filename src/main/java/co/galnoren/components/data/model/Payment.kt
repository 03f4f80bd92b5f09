/*
 * Gson models for creating and polling payments, card lookups and installment options, plus the
 * draft the forms build and the result the sheet reports to the host.
 */
package co.galnoren.components.data.model

import checkout.support.PaymentInstructionTabDeserializer
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * channelProperties holds values keyed by channel-property path; Gson leaves a null
 * savePaymentMethod out of the body unless it is configured to serialize nulls.
 */
data class PaymentRequest(
    @SerializedName("channel_code") val channelCode: String,
    @SerializedName("reference_id") val referenceId: String,
    @SerializedName("channel_properties") val channelProperties: Map<String, Any?>,
    @SerializedName("save_payment_method") val savePaymentMethod: Boolean?,
)

/**
 * Every field is nullable, so callers must check status and actions before use.
 */
data class PaymentResponse(
    @SerializedName("payment_request_id") val paymentRequestId: String? = null,
    @SerializedName("session_token_request_id") val sessionTokenRequestId: String? = null,
    @SerializedName("status") val status: PaymentRequestStatus? = null,
    @SerializedName("actions") val paymentActions: List<PaymentAction>? = null,
)

/** type is REDIRECT_CUSTOMER or PRESENT_TO_CUSTOMER; value is the URL, account number or QR string. */
data class PaymentAction(
    @SerializedName("type") val type: String,
    @SerializedName("descriptor") val descriptor: PaymentActionDescriptor? = null,
    @SerializedName("value") val value: String? = null,
    @SerializedName("iframe_capable") val iframeCapable: Boolean? = null,
    @SerializedName("title") val actionTitle: String? = null,
    @SerializedName("subtitle") val actionSubtitle: String? = null,
    @SerializedName("instructions") val instructions: List<PaymentInstructionTab>? = null,
)

/**
 * Tabs are read by PaymentInstructionTabDeserializer instead of by field names.
 */
@JsonAdapter(PaymentInstructionTabDeserializer::class)
data class PaymentInstructionTab(val title: String, val content: List<PaymentInstructionStepBlock>)

/**
 * A block groups steps; a tab holds a list of blocks.
 */
data class PaymentInstructionStepBlock(val steps: List<PaymentInstructionStep>)

/**
 * Only the text of each step is read.
 */
data class PaymentInstructionStep(@SerializedName("text") val text: String = "")

/**
 * Gson turns an unknown status name into null, so a status field can be null even when the body
 * has one.
 */
enum class PaymentRequestStatus { REQUIRES_ACTION, PENDING, AUTHORIZED, SUCCEEDED, FAILED, CANCELED, EXPIRED }

/** GET .../poll: the session and the latest payment request as the gateway sees them now. */
data class PollResponse(
    @SerializedName("session") val session: BffSession? = null,
    @SerializedName("payment_request") val paymentRequest: PollPaymentRequest? = null,
    @SerializedName("succeeded_channel") val succeededChannel: BffChannel? = null,
)

/**
 * failureCode stays a raw string, so new codes parse without loss.
 */
data class PollPaymentRequest(
    @SerializedName("payment_request_id") val paymentRequestId: String? = null,
    @SerializedName("channel_code") val channelCode: String? = null,
    @SerializedName("status") val status: PaymentRequestStatus? = null,
    @SerializedName("failure_code") val failureCode: String? = null,
)

/**
 * Names only the channel to simulate a payment on.
 */
data class SimulatePaymentRequest(@SerializedName("channel_code") val channelCode: String)

/** What the user has entered for one channel. */
data class PaymentDraft(
    val channelCode: String? = null,
    val formValues: Map<String, String> = emptyMap(),
    val visibleFields: List<ChannelFormField> = emptyList(),
    val savePaymentMethod: Boolean = false,
    val installmentPlans: List<InstallmentPlan>? = null,
)

/**
 * Sealed, so a when over a result needs no else branch; Canceled and Expired are singletons.
 */
sealed class GalnorenPaymentResult {
    object Canceled : GalnorenPaymentResult()
    object Expired : GalnorenPaymentResult()
    data class Success(val sessionId: String?, val channelCode: String?) : GalnorenPaymentResult()
    /**
     * errorCode and errorMessage default from error when the object is built, e.g.
     * Failed(GalnorenError("E1", "Declined")) has errorCode "E1"; explicit values win, and
     * copy(error = ...) keeps the old code and message because copy reuses current values.
     */
    data class Failed(
        val error: GalnorenError? = null,
        val errorCode: String? = error?.code,
        val errorMessage: String? = error?.message,
        val paymentRequestId: String? = null,
        val status: String? = null,
        val sessionId: String? = null,
    ) : GalnorenPaymentResult()
}

/**
 * code and message are required; cause keeps the throwable behind the error when there is one.
 */
data class GalnorenError(val code: String, val message: String, val cause: Throwable? = null)

/**
 * Body sending the card data as one string.
 */
data class CardInfoRequest(@SerializedName("card_data") val cardData: String)

/** What the gateway knows of a card from its number: schemes and issuing countries. */
data class CardDetails(
    @SerializedName("schemes") val schemes: List<String> = emptyList(),
    @SerializedName("country_codes") val countryCodes: List<String> = emptyList(),
)

/** The card brands a card channel accepts. */
data class BffCardInfo(@SerializedName("brands") val brands: List<BffCardBrand> = emptyList())

/**
 * name is required, logoUrl may be absent.
 */
data class BffCardBrand(
    @SerializedName("name") val name: String,
    @SerializedName("logo_url") val logoUrl: String? = null,
)

/**
 * card is a plain string map.
 */
data class PaymentOptionsRequest(
    @SerializedName("payment_type") val paymentType: String,
    @SerializedName("card") val card: Map<String, String>,
)

/**
 * All three fields may be null.
 */
data class PaymentOptionsResponse(
    @SerializedName("amount") val amount: BigDecimal? = null,
    @SerializedName("currency") val currency: String? = null,
    @SerializedName("installment_plans") val installmentPlans: List<InstallmentPlan>? = null,
)

/** terms 0 is paying in full. */
data class InstallmentPlan(
    @SerializedName("interval") val interval: String?,
    @SerializedName("interval_count") val intervalCount: Int,
    @SerializedName("terms") val terms: Int,
    @SerializedName("installment_amount") val installmentAmount: BigDecimal?,
    @SerializedName("total_amount") val totalAmount: BigDecimal?,
    @SerializedName("description") val description: String?,
    @SerializedName("interest_rate") val interestRate: Double?,
)
