/*
 * Keeps checkout payment UI state in a StateFlow and one-time outcomes in a SharedFlow, and both
 * change in response to ChannelEvent values passed to onEvent. Initialization stores the keys,
 * clears session state and then fetches the session. Group toggles and channel selection update
 * the expanded group and the selected channel, and remember the last pick in each group.
 * Submission, simulation, polling and URL opening run in viewModelScope through helper classes
 * that receive this view model. At most one polling job is held at a time; restartPolling keeps a
 * live job unless a restart is asked for.
 */
package app.payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.SessionHolder
import app.text.AmountFormatter
import checkout.support.ChannelAmountStatus
import checkout.support.checkAvailability
import co.galnoren.components.data.model.ChannelFormField
import co.galnoren.components.data.model.InstallmentPlan
import android.content.Context
import core.ErrorEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PaymentChannelViewModel(
    val repository: SessionHolder,
    val store: ErrorEventBus
) : ViewModel() {

    /**
     * Handlers change state through update and copy. reset() replaces it with a fresh
     * PaymentState.
     */
    internal val _state = MutableStateFlow(PaymentState())
    val state: StateFlow<PaymentState> = _state.asStateFlow()

    // The session key, the public key, the payment session id and the last payment request id.
    internal var sessionAuthKey: String? = null
    internal var publicKey: String? = null
    internal var paymentSessionId: String? = null
    internal var paymentRequestId: String? = null
    /**
     * The one polling job, started by restartPolling and cancelled by restart, cancelAndReset and
     * stopPolling.
     */
    private var pollJob: Job? = null

    // The token request id of a SAVE session's payment, passed to the polling job; cleared in reset().
    internal var tokenRequestId: String? = null

    /**
     * While a collector is slow, the buffer of 8 lets tryEmit succeed without suspending. Once the
     * buffer is full, tryEmit returns false and that result is dropped.
     */
    internal val flowResults = MutableSharedFlow<PaymentFlowResult>(extraBufferCapacity = 8)
    val paymentFlowResult: SharedFlow<PaymentFlowResult> = flowResults

    // Remembers the most-recently-selected channel per group. Used to restore the selected
    // sub-channel when the user crosses back into a group they already picked from.
    private val selectedCodeByGroup = mutableMapOf<String, String>()

    init {
        // Runs once for each view model, on the Default dispatcher rather than the main thread.
        viewModelScope.launch(Dispatchers.Default) {
            loadCountries()
        }
    }

    fun onEvent(event: ChannelEvent) {
        when (event) {
            is InitializeAction -> {
                // The init keys go into sessionAuthKey and publicKey before reset(), which
                // leaves both untouched.
                sessionAuthKey = event.sessionAuthKey
                publicKey = event.publicKey
                reset()
                // The fetch is dispatched only after reset() has cleared state, so the session
                // loads into a fresh PaymentState.
                onEvent(FetchSessionAction(event.sessionAuthKey))
            }
            is RefreshEvent -> restartPolling(restart = true)
            is ResetEvent -> {
                // Unlike reset(), this keeps the channels, the selection, the per-group memory and
                // the keys, and clears only the payment outcome fields before polling stops.
                _state.update { it.copy(isLoading = false, awaitingPaymentAction = null, paymentActionRedirect = null, presentToCustomerPaymentAction = null, paymentResponse = null, pollResponse = null) }
                cancelAndReset()
            }
            is FetchSessionAction -> viewModelScope.launch { fetchSession(event.sessionAuthKey) }
            is ToggleUiGroup -> {
                val group = event.uiGroup
                val allChannels = _state.value.channels
                val byGroup = allChannels.groupBy { it.uiGroup }
                // Toggling the group that is already expanded collapses it.
                val newExpanded = if (_state.value.expandedUiGroup == group) null else group

                // Priority: remembered selection → single-channel fallback → null.
                val newSelected = if (newExpanded != null && newExpanded != _state.value.selectedChannel?.uiGroup) {
                    selectedCodeByGroup[newExpanded]?.let { remembered ->
                        allChannels.firstOrNull { it.channelCode == remembered }
                    } ?: byGroup[newExpanded]?.singleOrNull()
                } else {
                    _state.value.selectedChannel
                }

                // Stored so the same channel comes back when this group is expanded again later.
                newSelected?.let { selectedCodeByGroup[it.uiGroup] = it.channelCode }
                _state.update {
                    it.copy(
                        expandedUiGroup = newExpanded,
                        selectedChannel = newSelected,
                        paymentActionRedirect = null,
                        presentToCustomerPaymentAction = null,
                        errorMessage = null,
                        paymentResponse = null,
                        pollResponse = null
                    )
                }
            }
            is SelectChannelAction -> {
                // A code that matches no loaded channel is ignored.
                val target = _state.value.channels.firstOrNull { it.channelCode == event.channelCode } ?: return
                selectedCodeByGroup[target.uiGroup] = target.channelCode
                // A channel outside the session amount's limits is still selected, and its limits are shown.
                val session = _state.value.sessionResponse?.session
                // An out-of-limit channel emits AmountLimit with formatted amounts, and selection
                // goes ahead anyway.
                if (checkAvailability(target, session?.amount, session?.sessionType) != ChannelAmountStatus.AVAILABLE) {
                    flowResults.tryEmit(
                        PaymentFlowResult.AmountLimit(
                            channelDisplayText = target.brandName,
                            amountUiText = session?.amount?.let { AmountFormatter.format(it, session.currency) },
                            minSingleLimitAmount = target.minAmount?.let { AmountFormatter.format(it, session?.currency) },
                            maxMultipleLimitAmount = target.maxAmount?.let { AmountFormatter.format(it, session?.currency) },
                        )
                    )
                }
                _state.update {
                    it.copy(
                        selectedChannel = target,
                        paymentActionRedirect = null,
                        presentToCustomerPaymentAction = null,
                        errorMessage = null,
                        paymentResponse = null,
                        pollResponse = null
                    )
                }
            }
            is SubmitAction -> viewModelScope.launch {
                // Tied to viewModelScope, so a pending submission is cancelled when the view model
                // is cleared.
                PaymentSubmitCoroutine(
                    this@PaymentChannelViewModel,
                    event.channelCode,
                    event.formValues,
                    event.fields,
                    event.savePaymentMethod,
                    event.installmentPlans,
                ).submit()
            }
            is UpdatePaymentDraft -> {
                val draft = event.paymentDraft
                // A draft without a channel code is ignored. A new draft replaces the earlier one
                // for the same code, in a new map so the StateFlow emits.
                val code = draft.channelCode ?: return
                _state.update { it.copy(paymentDrafts = it.paymentDrafts.toMutableMap().apply { put(code, draft) }) }
            }
            is SimulatePaymentAction -> {
                // Before InitializeAction has stored a session key, simulation does nothing.
                val sessionId = sessionAuthKey ?: return
                viewModelScope.launch { PaymentSimulator(this@PaymentChannelViewModel, sessionId).run(this) }
            }
            is ClearPaymentRedirect -> _state.update { it.copy(paymentActionRedirect = null) }
            // Leaves the action screen; polling goes on and reports the payment's end.
            is ClosePaymentAction -> _state.update { it.copy(paymentActionRedirect = null, presentToCustomerPaymentAction = null) }
        }
    }

    /**
     * Clears all session-scoped fields except sessionAuthKey and publicKey.
     */
    fun reset() {
        // Cancels polling and clears the action fields first, then drops the remembered token id
        // and group picks before the state is replaced.
        cancelAndReset()
        tokenRequestId = null
        selectedCodeByGroup.clear()
        _state.value = PaymentState()
    }

    fun setLoading() {
        _state.update { it.copy(isLoading = true) }
    }

    fun cancelAndReset() {
        // Also ends loading, so a cancelled operation does not leave the spinner showing.
        _state.update { it.copy(isLoading = false, awaitingPaymentAction = null, paymentActionRedirect = null, presentToCustomerPaymentAction = null) }
        pollJob?.cancel()
        pollJob = null
    }

    internal fun restartPolling(restart: Boolean) {
        // Without a session key, no polling starts.
        val sessionId = sessionAuthKey ?: return
        // Captured now, so later changes to tokenRequestId do not reach a job that is already
        // running.
        val autoCharge = tokenRequestId

        if (restart) {
            pollJob?.cancel()
            pollJob = null
        }

        // Without restart, a live job is kept, so restartPolling(false) during polling does
        // nothing. A finished or cancelled job is replaced.
        if (pollJob == null || pollJob?.isActive != true) {
            pollJob = viewModelScope.launch { PaymentStatusPoller(this@PaymentChannelViewModel, sessionId, autoCharge).run(this) }
        }
    }

    /** Polling stops when the sheet leaves. */
    fun stopPolling() {
        // Leaves state untouched, unlike cancelAndReset.
        pollJob?.cancel()
        pollJob = null
    }

    /** Opens a payment URL outside the app and shows the waiting dialog. */
    fun openUrlOutsideApp(title: String, url: String, channelName: String, context: Context) {
        // Runs the OpenUrlLambda in viewModelScope, so it is cancelled with the view model.
        viewModelScope.launch { OpenUrlLambda(url, this@PaymentChannelViewModel, context)() }
    }
}
