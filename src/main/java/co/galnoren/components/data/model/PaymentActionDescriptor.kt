/*
 * Lists the payment action kinds; each constant's SerializedName equals its own name, so Gson
 * reads and writes these exact uppercase strings.
 */
package co.galnoren.components.data.model

import androidx.annotation.Keep
import common.CopyToClipboardAction
import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking tools from removing or renaming constants that Gson looks up.
 */
@Keep
enum class PaymentActionDescriptor {
    @SerializedName("PAYMENT_CODE")
    PAYMENT_CODE,

    @SerializedName("QR_STRING")
    QR_STRING,

    @SerializedName("VIRTUAL_ACCOUNT_NUMBER")
    VIRTUAL_ACCOUNT_NUMBER,

    @SerializedName("WEB_URL")
    WEB_URL,

    @SerializedName("DEEPLINK_URL")
    DEEPLINK_URL,

    @SerializedName("WEB_GOOGLE_PAYLINK")
    WEB_GOOGLE_PAYLINK,

    @SerializedName("CAPTURE_PAYMENT")
    CAPTURE_PAYMENT,

    @SerializedName("VALIDATE_OTP")
    VALIDATE_OTP,

    @SerializedName("RESEND_OTP")
    RESEND_OTP,

    /**
     * Of all constants, only UNKNOWN carries the CopyToClipboardAction annotation.
     */
    @SerializedName("UNKNOWN")
    @CopyToClipboardAction
    UNKNOWN,
}
