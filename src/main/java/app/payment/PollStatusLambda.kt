/*
 * Suspend callable that turns the latest poll response in the payment state into an outcome. It
 * derives success, canceled, expired and failed flags from the session and payment request
 * statuses, then acts on the first one that is true, in that order. Success, cancel and expiry
 * reset the view model, report a result and close. Failure instead stores a localized message,
 * reports a Failed error and sends ResetEvent without closing. A missing poll response, or
 * statuses that match no flag, do nothing.
 */
package app.payment

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import co.galnoren.components.R
import co.galnoren.components.data.model.PaymentRequestStatus
import co.galnoren.components.data.model.PaymentSessionStatus
import co.galnoren.components.data.model.GalnorenError
import co.galnoren.components.data.model.GalnorenPaymentResult
import java.util.Locale

internal class PollStatusLambda(
    private val viewModel: PaymentChannelViewModel,
    private val onResult: (GalnorenPaymentResult) -> Unit,
    private val onClose: () -> Unit,
    private val context: Context,
    private val stateHolder: State<PaymentState>,
    private val failureMessage: MutableState<String?>,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Returns early before any response has been polled, so calling this too soon is a no-op.
        val poll = stateHolder.value.pollResponse ?: return
        // Either part of the response may be null; a null status matches none of the comparisons
        // below and so counts toward no outcome.
        val sessionStatus = poll.session?.status
        val paymentRequestStatus = poll.paymentRequest?.status
        // One signal is enough for success: a completed session, a succeeded or authorized
        // request, or any non-null succeededChannel, even when the other status says otherwise.
        val success = sessionStatus == PaymentSessionStatus.COMPLETED ||
            paymentRequestStatus == PaymentRequestStatus.SUCCEEDED ||
            paymentRequestStatus == PaymentRequestStatus.AUTHORIZED ||
            poll.succeededChannel != null
        val canceled = sessionStatus == PaymentSessionStatus.CANCELED ||
            paymentRequestStatus == PaymentRequestStatus.CANCELED
        val failed = paymentRequestStatus == PaymentRequestStatus.FAILED
        val expired = sessionStatus == PaymentSessionStatus.EXPIRED ||
            paymentRequestStatus == PaymentRequestStatus.EXPIRED

        // Branch order sets precedence: success over canceled, canceled over expired, expired over
        // failed. For example, session COMPLETED with request FAILED yields Success, and CANCELED
        // with EXPIRED yields Canceled.
        when {
            success -> {
                viewModel.reset()
                // The channel code prefers the succeeded channel and falls back to the payment
                // request's code; both may be null, as may the session id.
                onResult(
                    GalnorenPaymentResult.Success(
                        poll.session?.paymentSessionId,
                        poll.succeededChannel?.channelCode
                            ?: poll.paymentRequest?.channelCode,
                    )
                )
                onClose()
            }
            canceled -> {
                viewModel.reset()
                onResult(GalnorenPaymentResult.Canceled)
                onClose()
            }
            expired -> {
                viewModel.reset()
                onResult(GalnorenPaymentResult.Expired)
                onClose()
            }
            failed -> {
                // Trimmed and upper-cased with a fixed Locale.US so the match does not depend on
                // the device locale; for example " card_declined " becomes CARD_DECLINED.
                val failureCodeLabel = poll.paymentRequest?.failureCode
                    ?.trim()
                    ?.uppercase(Locale.US)
                // Null or unlisted codes map to null here and fall back to the generic failed
                // subtext below.
                val messageRes = when (failureCodeLabel) {
                    "CHANNEL_UNAVAILABLE" ->
                        R.string.sessionfailure_code_channel_unavailable
                    "OTP_ATTEMPT_COUNTS_EXCEEDED" ->
                        R.string.sessionfailure_code_otp_attempt_counts_exceeded
                    "AUTHENTICATION_FAILED" ->
                        R.string.sessionfailure_code_authentication_failed
                    "ACCOUNT_ACCESS_BLOCKED" ->
                        R.string.sessionfailure_code_account_access_blocked
                    "ISSUER_UNAVAILABLE" ->
                        R.string.sessionfailure_code_issuer_unavailable
                    "INVALID_TOKEN" ->
                        R.string.sessionfailure_code_invalid_token
                    "INVALID_ACCOUNT_DETAILS" ->
                        R.string.sessionfailure_code_invalid_account_details
                    "STOLEN_CARD" ->
                        R.string.sessionfailure_code_stolen_card
                    "EXPIRED_CARD" ->
                        R.string.sessionfailure_code_expired_card
                    "PAYMENT_ATTEMPT_COUNTS_EXCEEDED" ->
                        R.string.sessionfailure_code_payment_attempt_counts_exceeded
                    "PAYMENT_REQUEST_EXPIRED" ->
                        R.string.sessionfailure_code_payment_request_expired
                    "INVALID_MERCHANT_SETTINGS" ->
                        R.string.sessionfailure_code_invalid_merchant_settings
                    "USER_DID_NOT_AUTHORIZE" ->
                        R.string.sessionfailure_code_user_did_not_authorize
                    "USER_DECLINED_PAYMENT" ->
                        R.string.sessionfailure_code_user_declined_payment
                    "USER_DEVICE_UNREACHABLE" ->
                        R.string.sessionfailure_code_user_device_unreachable
                    "SUSPECTED_FRAUDULENT" ->
                        R.string.sessionfailure_code_suspected_fraudulent
                    "INACTIVE_OR_UNAUTHORIZED_CARD" ->
                        R.string.sessionfailure_code_inactive_or_unauthorized_card
                    "PROCESSOR_ERROR" ->
                        R.string.sessionfailure_code_processor_error
                    "ACCOUNT_ALREADY_LINKED" ->
                        R.string.sessionfailure_code_account_already_linked
                    "PAYMENT_AMOUNT_LIMITS_EXCEEDED" ->
                        R.string.sessionfailure_code_payment_amount_limits_exceeded
                    "DECLINED_BY_PROCESSOR" ->
                        R.string.sessionfailure_code_declined_by_processor
                    "SERVER_ERROR" ->
                        R.string.sessionfailure_code_server_error
                    "INVALID_CVV" ->
                        R.string.sessionfailure_code_invalid_cvv
                    "INVALID_OTP" ->
                        R.string.sessionfailure_code_invalid_otp
                    "FAILURE_DETAILS_UNAVAILABLE" ->
                        R.string.sessionfailure_code_failure_details_unavailable
                    "CARD_DECLINED" ->
                        R.string.sessionfailure_code_card_declined
                    "CAPTURE_AMOUNT_EXCEEDED" ->
                        R.string.sessionfailure_code_capture_amount_exceeded
                    "TIMEOUT_ERROR" ->
                        R.string.sessionfailure_code_timeout_error
                    "INSUFFICIENT_BALANCE" ->
                        R.string.sessionfailure_code_insufficient_balance
                    "ACCOUNT_NOT_ACTIVATED" ->
                        R.string.sessionfailure_code_account_not_activated
                    "PARTNER_TIMEOUT_ERROR" ->
                        R.string.sessionfailure_code_partner_timeout_error
                    "EXPIRED_OTP" ->
                        R.string.sessionfailure_code_expired_otp
                    "DECLINED_BY_ISSUER" ->
                        R.string.sessionfailure_code_declined_by_issuer
                    else -> null
                }
                // A listed code gives its own localized string; otherwise the generic failure text
                // is used, so message is never null.
                val message = messageRes?.let { context.getString(it) }
                    ?: context.getString(
                        R.string.sessionpayment_token_status_failed_subtext
                    )
                // Stored in the caller's MutableState, so the text stays available after this call
                // returns.
                failureMessage.value = message
                // The reported code keeps the trimmed original casing, not the upper-cased label.
                // A null or blank code becomes UNKNOWN, so "  " yields UNKNOWN while
                // "card_declined" stays lower-case.
                val code = poll.paymentRequest?.failureCode
                    ?.trim()
                    ?.takeIf { it.isNotBlank() }
                    ?: "UNKNOWN"
                // The Throwable is created but not thrown; its message carries both statuses for
                // diagnostics.
                onResult(
                    GalnorenPaymentResult.Failed(
                        GalnorenError(code, message, Throwable("Payment failed Session: $sessionStatus, PR: $paymentRequestStatus"))
                    )
                )
                // Unlike the other branches, failure sends ResetEvent through onEvent instead of
                // calling reset(), and it does not call onClose.
                viewModel.onEvent(ResetEvent)
            }
        }
    }
}
