/*
 * Submits one payment attempt for a single channel and turns the outcome into PaymentState
 * changes. submit first clears any earlier outcome and sets loading. It then reads the keys and
 * session id held by the view model and chooses the channel variant. It builds the request with
 * ChannelCombiner and sends it through the repository, as either a token job or a payment-request
 * job. The response decides what the UI shows: a final result, a redirect, an action to present, a
 * wait for a push notification, or an error. Every state change goes through setState.
 */
package app.payment

import app.data.CreatePaymentRequestJob
import app.data.CreatePaymentTokenJob
import app.errors.ApiErrorParser
import app.payment.ChannelCombiner
import app.mapping.PlainUiText
import co.galnoren.components.data.model.BffChannel
import co.galnoren.components.data.model.BffSessionType
import co.galnoren.components.data.model.ChannelFormField
import co.galnoren.components.data.model.InstallmentPlan
import co.galnoren.components.data.model.PaymentActionDescriptor
import co.galnoren.components.data.model.PaymentRequest
import co.galnoren.components.data.model.PaymentRequestStatus
import co.galnoren.components.data.model.PaymentResponse
import kotlinx.coroutines.flow.update
import retrofit2.Response
import java.util.Locale
import kotlinx.coroutines.CancellationException

/**
 * Coroutine that creates a payment request (or a payment token for save sessions) from the
 * currently selected channel and field values, then updates the state from the response
 * (redirect / present-to-customer / result).
 */
internal class PaymentSubmitCoroutine(
  private val viewModel: PaymentChannelViewModel,
  private val channelCode: String,
  private val formValues: Map<String, String>,
  private val visibleFields: List<ChannelFormField>,
  private val savePaymentMethod: Boolean,
  private val installmentPlans: List<InstallmentPlan>?,
) {

  /**
   * Runs the whole attempt, and every path ends with isLoading set to false. A successful response
   * also restarts polling, while an HTTP failure emits a FailedSessionPayment flow result.
   */
  suspend fun submit() {
    // Clears the results of any previous attempt, so an old redirect or error cannot sit next to
    // the new one.
    setState {
      copy(
        isLoading = true,
        awaitingPaymentAction = null,
        paymentActionRedirect = null,
        presentToCustomerPaymentAction = null,
        errorMessage = null,
        paymentResponse = null,
      )
    }
    try {
      // error() throws IllegalStateException, so a missing key lands in the catch below, and its
      // message becomes the errorMessage.
      val processingKey = viewModel.publicKey ?: error("Public Key not set")
      val sessionId = viewModel.sessionAuthKey ?: error("Session ID not set")
      val sessionIdForRequest = viewModel.paymentSessionId ?: error("Payment Session ID not set")

      val channelVariant: ChannelVariantChannels? = viewModel._state.value.channelVariantsByDisplayCode[channelCode]
      // The savePaymentMethod flag chooses between the save and non-save BFF channel for this
      // display code. With no variant, the result is null.
      val bffChannel: BffChannel? = channelVariant?.let {
        if (savePaymentMethod) it.saveChannel else it.nonSaveChannel
      }
      // Fall back to the display code when no BFF channel code is available
      val resolvedChannelCode = bffChannel?.channelCode ?: channelCode

      val state = viewModel._state.value
      // The form fields come from the BFF channel first. Otherwise they come from the first listed
      // channel whose code equals the display code, and an empty list is used if neither exists.
      val request: PaymentRequest = ChannelCombiner.buildRequest(
        channelCode = resolvedChannelCode,
        currency = state.sessionResponse?.session?.currency.orEmpty(),
        locale = Locale.getDefault().toLanguageTag(),
        referenceId = sessionId,
        formValues = formValues,
        fields = (bffChannel ?: state.channels.firstOrNull { it.channelCode == channelCode })?.form.orEmpty(),
        savePaymentMethod = savePaymentMethod,
        installmentPlans = installmentPlans,
        enabledFields = visibleFields,
      )

      val repo = viewModel.repository
      // A SAVE session creates a payment token instead of a payment request. Both calls return the
      // same PaymentResponse shape.
      val response: Response<PaymentResponse> = if (state.sessionType == BffSessionType.SAVE) {
        repo.config.execute(CreatePaymentTokenJob(repo.api, request))
      } else {
        repo.config.execute(CreatePaymentRequestJob(repo.api, request))
      }
      val body = response.body()

      // A 2xx response with a null body falls through to the error branch.
      if (response.isSuccessful && body != null) {
        viewModel.paymentRequestId = body.paymentRequestId
        viewModel.tokenRequestId = body.sessionTokenRequestId
        val actions = body.paymentActions ?: emptyList()
        // Only REDIRECT_CUSTOMER actions with a web, deeplink or Google paylink descriptor count.
        // The match is used only when action is required.
        val redirectAction = actions.firstOrNull {
          it.type == "REDIRECT_CUSTOMER" &&
            (it.descriptor == PaymentActionDescriptor.WEB_URL ||
              it.descriptor == PaymentActionDescriptor.DEEPLINK_URL ||
              it.descriptor == PaymentActionDescriptor.WEB_GOOGLE_PAYLINK)
        }
        if (body.status != PaymentRequestStatus.REQUIRES_ACTION) {
          setState { copy(isLoading = false, awaitingPaymentAction = null, paymentResponse = body) }
        } else {
          // Prefers a virtual account number or QR string. If there is neither, it takes any
          // PRESENT_TO_CUSTOMER action that has a value.
          val displayAction = actions.firstOrNull {
            it.type == "PRESENT_TO_CUSTOMER" && it.value != null &&
              (it.descriptor == PaymentActionDescriptor.VIRTUAL_ACCOUNT_NUMBER ||
                it.descriptor == PaymentActionDescriptor.QR_STRING)
          } ?: actions.firstOrNull { it.type == "PRESENT_TO_CUSTOMER" && it.value != null }
          // A redirect wins over a display action, but only if it carries a value.
          if (redirectAction?.value != null) {
            setState {
              copy(
                isLoading = false,
                awaitingPaymentAction = null,
                paymentActionRedirect = redirectAction,
                presentToCustomerPaymentAction = null,
                paymentResponse = null,
              )
            }
          } else if (displayAction != null) {
            setState {
              copy(
                isLoading = false,
                awaitingPaymentAction = null,
                paymentActionRedirect = null,
                presentToCustomerPaymentAction = displayAction,
                paymentResponse = null,
              )
            }
          } else if (actions.isEmpty()) {
            // Action is required but no payment actions were returned
            setState {
              // Without any actions to show, the UI waits for a push notification and keeps the
              // body.
              copy(
                isLoading = false,
                awaitingPaymentAction = AwaitingPushNotification,
                paymentActionRedirect = null,
                presentToCustomerPaymentAction = null,
                paymentResponse = body,
              )
            }
          } else {
            // Actions exist but none can be used, so the body is stored as the response.
            setState { copy(isLoading = false, awaitingPaymentAction = null, paymentResponse = body) }
          }
        }
        viewModel.restartPolling(false)
      } else {
        val apiError = response.errorBody()?.let { ApiErrorParser.parse(it) }
        // The message comes first from errorContent, then from the top-level message, then from
        // the fixed text.
        val message = apiError?.errorContent?.message ?: apiError?.message ?: "Payment Failed"
        setState { copy(isLoading = false, awaitingPaymentAction = null, errorMessage = message) }
        viewModel.flowResults.tryEmit(PaymentFlowResult.FailedSessionPayment(apiError?.errorCode, message))
      }
    } catch (e: Exception) {
      // Cancellation is rethrown so that the coroutine stops instead of showing an error.
      if (e is CancellationException) throw e
      val message = e.message ?: "Payment Error"
      // Exceptions show a UI event, while HTTP failures emit a flow result instead.
      viewModel.store.events.tryEmit(null to PlainUiText(message))
      setState { copy(isLoading = false, awaitingPaymentAction = null, errorMessage = message) }
    }
  }

  /**
   * Applies the mutation through the flow's atomic update, so concurrent changes are not
   * overwritten.
   */
  private fun setState(mutation: PaymentState.() -> PaymentState) {
    viewModel._state.update { it.mutation() }
  }
}
