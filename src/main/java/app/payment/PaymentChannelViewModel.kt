package app.payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.data.SessionHolder
import app.events.ErrorEventBus
import app.util.AmountFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import timber.log.Timber
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

/**
 * Holds one payment session's UI state: channel selection per group, payment creation, and status
 * polling until the payment reaches a final status or times out.
 */
class PaymentChannelViewModel(
    private val repository: SessionHolder,
    private val store: ErrorEventBus
) : ViewModel() {

    private val _state = MutableStateFlow(PaymentState())
    val state: StateFlow<PaymentState> = _state.asStateFlow()

    private var selectedCode: String? = null
    private var selectedGroup: String? = null
    private var sessionCurrency: String? = null
    private var sessionLocale: String? = null
    private var pollJob: Job? = null

    // Passed to the polling job; cleared in reset().
    private var pendingPhone: String? = null

    // Remembers the most-recently-selected channel per group. Used to restore the selected
    // sub-channel when the user crosses back into a group they already picked from.
    private val selectedCodeByGroup = mutableMapOf<String, String>()

    init {
        viewModelScope.launch(Dispatchers.Default) {
            SessionCountryStore.ensureCountriesLoaded()
        }
    }

    fun onEvent(event: ChannelEvent) {
        when (event) {
            is InitializeAction -> {
                // The init keys go into selectedCode and selectedGroup before reset(), which
                // leaves both untouched. fetchSession later overwrites them with the values from
                // the response.
                selectedCode = event.sessionAuthKey
                selectedGroup = event.publicKey
                reset()
                onEvent(FetchSessionAction(event.sessionAuthKey))
            }
            is RefreshEvent -> restartFetch(restart = true)
            is ResetEvent -> {
                // This also clears the payment and poll responses, which cancelAndReset() alone
                // keeps.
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

                // Recorded so that expanding this group again restores this channel.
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
                // An unknown channel code is ignored and leaves state unchanged.
                val target = _state.value.channels.firstOrNull { it.channelCode == event.channelCode } ?: return
                selectedCodeByGroup[target.uiGroup] = target.channelCode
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
                // With no session id the submit is dropped before isLoading is set.
                val sessionId = selectedCode ?: return@launch
                setLoading()

                // Currency and locale are read from AmountFormatter, not from sessionCurrency or
                // sessionLocale.
                val request = ChannelCombiner.buildRequest(
                    channelCode = event.channelCode,
                    currency = AmountFormatter.currency,
                    locale = AmountFormatter.locale,
                    referenceId = sessionId,
                    formValues = event.formValues,
                    fields = event.fields,
                    savePaymentMethod = event.savePaymentMethod,
                    installmentPlans = event.installmentPlans,
                    enabledFields = event.enabledFields
                )

                repository.createPayment(sessionId, request)
                    .onSuccess { response ->
                        _state.update { it.copy(isLoading = false, paymentResponse = response) }

                        // Only this status starts polling. Any other status just stores the
                        // response.
                        if (response.paymentRequestStatus == "WAITING_PAYMENT_ACTION") {
                            _state.update { it.copy(awaitingPaymentAction = true) }
                            val redirectUrl = response.actions?.find { it.action == "REDIRECT_CUSTOMER" }?.paymentDestination?.redirectUrl
                            if (redirectUrl != null) {
                                _state.update { it.copy(paymentActionRedirect = redirectUrl, presentToCustomerPaymentAction = response.actions?.getOrNull(0)?.presentToCustomer) }
                            }
                            // Passing false keeps an already active poll job instead of starting a
                            // second one.
                            restartFetch(false)
                        }
                    }
                    .onFailure { cause ->
                        _state.update { it.copy(isLoading = false, paymentResponse = null) }
                        store.publishFrom(cause)
                    }
            }
            is UpdatePaymentDraft -> {
                val draft = event.paymentDraft
                // Drafts without a channel code are dropped. A later draft for the same code
                // replaces the earlier one.
                val code = draft.channelCode ?: return
                _state.update { it.copy(paymentDrafts = it.paymentDrafts.toMutableMap().apply { put(code, draft) }) }
            }
            is SimulatePaymentAction -> {
                val sessionId = selectedCode ?: return
                viewModelScope.launch {
                    setLoading()

                    repository.simulatePaymentAction(sessionId)
                        .onSuccess { response ->
                            _state.update { it.copy(isLoading = false, pollResponse = response) }
                            // The polling loop reads pollResponse from state, so a final status
                            // stored here can end it on its next pass.
                            _state.update { it.copy(awaitingPaymentAction = response.status == "WAITING_PAYMENT_ACTION") }
                        }
                        .onFailure { cause ->
                            _state.update { it.copy(isLoading = false) }
                            store.publishFrom(cause)
                        }
                }
            }
            is ClearPaymentRedirect -> _state.update { it.copy(paymentActionRedirect = null) }
        }
    }

    /**
     * On success the whole state is rebuilt, and only countries carry over. Selection, drafts and
     * responses are lost.
     */
    private suspend fun fetchSession(sessionId: String) {
        repository.getSession(sessionId)
            .onSuccess { response ->
                selectedCode = response.providerSessionId
                selectedGroup = response.clientKey

                // Cleared because the channel list is being replaced, so remembered codes may no
                // longer exist.
                selectedCodeByGroup.clear()
                _state.value = PaymentState(
                    countries = _state.value.countries,
                    channels = response.paymentMethods.orEmpty(),
                    phoneCountry = createPhoneCountry(pendingPhone, _state.value.phoneCountries)
                )
                // The pending value is used for one session load only.
                pendingPhone = null
            }
            .onFailure { cause ->
                Timber.e(cause, "Failed to fetch session")
                _state.update { it.copy(isLoading = false, paymentResponse = null) }
                store.publishFrom(cause)
            }
    }

    /**
     * Clears all session-scoped fields except selectedCode and selectedGroup.
     */
    private fun reset() {
        cancelAndReset()
        sessionCurrency = null
        sessionLocale = null
        pendingPhone = null
        selectedCodeByGroup.clear()
        _state.value = PaymentState()
    }

    private fun setLoading() {
        _state.update { it.copy(isLoading = true) }
    }

    /**
     * Stops polling but keeps paymentResponse and pollResponse.
     */
    private fun cancelAndReset() {
        _state.update { it.copy(isLoading = false, awaitingPaymentAction = null, paymentActionRedirect = null, presentToCustomerPaymentAction = null) }
        pollJob?.cancel()
        pollJob = null
    }

    /**
     * With restart = true a running poll is cancelled and replaced. With false, a new poll starts
     * only if none is active.
     */
    private fun restartFetch(restart: Boolean) {
        val sessionId = selectedCode ?: return
        // Captured now, so later changes to pendingPhone do not reach a job that is already
        // running.
        val autoCharge = pendingPhone

        if (restart) {
            pollJob?.cancel()
            pollJob = null
        }

        // A job that has completed or been cancelled reports isActive false and is replaced.
        if (pollJob == null || pollJob?.isActive != true) {
            pollJob = viewModelScope.launch { pollPaymentStatus(sessionId, autoCharge) }
        }
    }

    /**
     * Polls every 5 s for up to 10 min of wall-clock time, so about 120 fetches at most. Fetch
     * failures are only logged, and the loop keeps going.
     */
    private suspend fun pollPaymentStatus(
        sessionId: String,
        autoChargeAmount: String?
    ) {
        val stopStates = setOf("SUCCEEDED", "FAILED", "CANCELED")
        val interval = 5.seconds
        val timeout = 10.minutes
        val startTime = Clock.System.now()

        while (true) {
            val elapsed = Clock.System.now() - startTime
            // Checked at the top of each pass, so the last fetch can start just under 10 minutes
            // in.
            if (elapsed > timeout) {
                Timber.w("Polling timed out after ${timeout.inWholeMinutes} minutes")
                _state.update { it.copy(isLoading = false, awaitingPaymentAction = false) }
                return
            }
            val current = _state.value.pollResponse
            val requestId = _state.value.paymentResponse?.paymentRequestId

            // The request id must match, so a final status left over from an earlier payment does
            // not end this poll.
            if (current != null && requestId == current.paymentRequestId && stopStates.contains(current.status)) {
                if (current.status == "FAILED" || current.status == "CANCELED") {
                    // For example, "Payment failed" or "Payment canceled".
                    _state.update { it.copy(errorMessage = "Payment ${current.status.lowercase()}") }
                }
                _state.update { it.copy(isLoading = false, awaitingPaymentAction = false) }
                return
            }

            // The delay comes first, so the first status fetch happens 5 s after launch.
            delay(interval)
            repository.fetchPaymentStatus(sessionId, requestId)
                .onSuccess { response ->
                    _state.update { it.copy(pollResponse = response) }
                }
                .onFailure { cause ->
                    Timber.w(cause, "Poll status fetch failed")
                }
        }
    }
}
