/*
 * Drives the checkout screen from two view models: PaymentChannelViewModel holds the session,
 * channels, drafts and pending actions, and CardPaymentViewModel holds the card lookup's details
 * and installment plans. Side effects run in LaunchedEffects keyed on the state they react to. The
 * helper lambdas receive the state holder itself, so they read the payment state as it is when
 * they run. Inside a Dialog or bottom sheet chosen by type, the main area shows a redirect, a
 * present-to-customer screen or the channel list with its submit button, and the error dialog,
 * waiting dialog and loading overlay are layered above it.
 */
package app.payment

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import co.galnoren.components.R
import co.galnoren.components.GalnorenComponentsPaymentType
import co.galnoren.components.data.model.BffSessionType
import co.galnoren.components.data.model.PaymentActionDescriptor
import co.galnoren.components.data.model.PaymentDraft
import co.galnoren.components.data.model.GalnorenPaymentResult
import co.galnoren.components.ui.style.GalnorenAppearance
import app.viewmodel.AppViewModelFactory
import app.viewmodel.CheckoutViewModelFactory
import app.payment.card.CardPaymentViewModel
import app.payment.card.CardNumberChanged
import checkout.support.ChannelAmountStatus
import checkout.support.checkAvailability
import checkout.support.channelPropertyText
import app.format.validate
import app.mapping.GenericHeader
import app.mapping.AwaitingPaymentDialog
import app.payment.order.OrderSummary
import app.payment.order.groupChannels
import app.theme.getGalnorenAppearance
import zalrotra.ActionDeeplinkUi
import zalrotra.VirtualAccountActionContent
import zalrotra.QrActionContent
import kotlinx.coroutines.launch

/**
 * Hosts the payment flow in a Dialog or a bottom sheet. The outcome is reported through onResult.
 * onClose is called on cancel, on completion, and when a loaded session offers nothing to pay
 * with. It is not called when the poll reports a failure or a FailedSessionPayment arrives, so the
 * screen stays open in those cases.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
@Composable
internal fun PaymentContainerHost(
    type: PaymentContainerType,
    sessionAuthKey: String,
    publicKey: String,
    paymentTypes: List<GalnorenComponentsPaymentType>?,
    appearance: GalnorenAppearance,
    onResult: (GalnorenPaymentResult) -> Unit,
    onClose: () -> Unit,
) {
    // Used for both view model factories, the amount limit strings, the error collector, the poll
    // status helper and opening URLs outside the app.
    val context = LocalContext.current
    // viewModel() returns the instance kept by the nearest ViewModelStoreOwner, so the same view
    // model survives recomposition and configuration changes; the factory is used only when none
    // exists yet.
    val viewModel: PaymentChannelViewModel = viewModel(factory = CheckoutViewModelFactory(context))
    // The State object is kept beside the delegate below so the snackbar, status, poll and card
    // session helpers read its current value when they run, rather than a value captured when
    // their effect launched.
    val paymentStateHolder = viewModel.state.collectAsStateWithLifecycle()
    // Reads during composition go through this delegate, so every recomposition sees the latest
    // emitted state.
    val paymentState by paymentStateHolder
    // Built with its own factory and collected separately.
    val cardViewModel: CardPaymentViewModel = viewModel(factory = AppViewModelFactory(context))
    // Card details and installment plans come only from this state; the payment state supplies the
    // selected channel's card info.
    val cardState by cardViewModel.state.collectAsStateWithLifecycle()
    // Shared by the failure message, gateway errors, amount limits and the QR and virtual account
    // screens. Calls to showSnackbar on one host run one at a time, so a second message waits
    // until the first is gone.
    val snackbarHostState = remember { SnackbarHostState() }
    // Tied to this composition, so a sheet cancel still waiting on the hide animation is cancelled
    // if the host leaves composition first.
    val scope = rememberCoroutineScope()
    // Only the submit button's corner radius comes from this theme appearance; every colour below
    // comes from the appearance parameter.
    val themeAppearance = getGalnorenAppearance()
    // Handed to PollStatusLambda and ErrorSnackbarLambda and used as a key of the snackbar effect,
    // so writing a new message restarts that effect, and so does clearing it.
    val failureMessageState = remember { mutableStateOf<String?>(null) }

    // showSnackbar suspends until the snackbar is dismissed, so the message is cleared only
    // afterwards. If a redirect or present-to-customer action changes while it is showing, the
    // effect restarts with the message still set and shows it again.
    LaunchedEffect(
        failureMessageState.value,
        paymentState.paymentActionRedirect,
        paymentState.presentToCustomerPaymentAction,
    ) {
        // A fresh ErrorSnackbarLambda is built on each launch and reads the payment state through
        // the holder rather than from the keys.
        ErrorSnackbarLambda(snackbarHostState, failureMessageState, paymentStateHolder)()
    }

    // Errors from the gateway calls show in the snackbar; NETWORK_ERROR also reports Failed.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so collection starts with the first composition, does not restart on
        // state changes and stops only when the host leaves composition.
        ErrorEventsCollectLambda(context, snackbarHostState, onResult)()
    }

    // The sheet state is created only for BottomSheet, and the container below depends on it being
    // non-null for that type. This makes `type` part of the composition structure, so it should
    // not change while this host is shown.
    val sheetState: SheetState? = if (type == PaymentContainerType.BottomSheet) {
        // With skipPartiallyExpanded the sheet has no half-height stop: it opens fully expanded,
        // and a drag down dismisses it.
        rememberModalBottomSheetState(skipPartiallyExpanded = true)
    } else {
        // A Dialog host has no sheet state, so onDismiss always takes its direct branch.
        null
    }

    // Every cancel path runs in the same order: reset the view model, report Canceled, then close.
    // The sheet variant first waits for the hide animation to finish, which is why it runs in a
    // coroutine.
    val onDismiss: () -> Unit = {
        if (type == PaymentContainerType.BottomSheet && sheetState != null) {
            // CancelSheetLambda gets the same view model and callbacks as the direct branch below,
            // so both paths reset, report and close through the same objects.
            scope.launch { CancelSheetLambda(sheetState, viewModel, onResult, onClose)() }
        } else {
            // Reset payment session state before closing
            viewModel.cancelAndReset()
            // onResult runs before onClose, so the caller already has Canceled when it removes the
            // host.
            onResult(GalnorenPaymentResult.Canceled)
            onClose()
        }
    }

    // The session is set up again whenever the auth key or public key changes.
    LaunchedEffect(sessionAuthKey, publicKey) {
        // A key change cancels the earlier run and sends a new InitializeAction. Recompositions
        // that keep the same keys send nothing more.
        viewModel.onEvent(
            InitializeAction(
                sessionAuthKey = sessionAuthKey,
                publicKey = publicKey,
            )
        )
    }

    // One-shot results are collected for as long as this host is composed. They are handled one at
    // a time, so the next result waits until the current snackbar is dismissed.
    LaunchedEffect(Unit) {
        // No new result is taken while an earlier AmountLimit snackbar is still showing, since the
        // collector is suspended inside its handler.
        viewModel.paymentFlowResult.collect { result ->
            when (result) {
                is PaymentFlowResult.AmountLimit -> {
                    // The full limit message is used only when both bounds are known. Otherwise
                    // the single-transaction message is used, and it still receives both bounds as
                    // format arguments, either of which may be null.
                    val message = if (result.minSingleLimitAmount != null && result.maxMultipleLimitAmount != null) {
                        // Both strings get the same four format arguments in the same order:
                        // channel text, amount text, minimum single amount, maximum multiple
                        // amount. String formatting ignores any argument a string does not use.
                        context.getString(
                            R.string.sessionpayment_methods_amount_limit,
                            result.channelDisplayText,
                            result.amountUiText,
                            result.minSingleLimitAmount,
                            result.maxMultipleLimitAmount
                        )
                    } else {
                        // For example, a result with a minimum single amount but a null maximum
                        // multiple amount takes this branch, even though the minimum is known.
                        context.getString(
                            R.string.sessionpayment_methods_amount_limit_single_txn_amount,
                            result.channelDisplayText,
                            result.amountUiText,
                            result.minSingleLimitAmount,
                            result.maxMultipleLimitAmount
                        )
                    }
                    // SnackbarDuration.Long keeps the message up until it times out or is
                    // dismissed, and the collector stays suspended on this call until then.
                    snackbarHostState.showSnackbar(
                        message,
                        duration = SnackbarDuration.Long
                    )
                }

                is PaymentFlowResult.FailedSessionPayment -> {
                    // A failed session payment reports Failed but leaves the screen open.
                    onResult(
                        GalnorenPaymentResult.Failed(
                            errorCode = result.errorCode,
                            errorMessage = result.errorMessage
                        )
                    )
                }
            }
        }
    }

    // Auto-cancel runs when a session has loaded but has no channels, no pending action and no
    // payment response. The effect is keyed only on sessionResponse, so the other fields are read
    // as they are at that moment. It re-runs only when a new session response arrives.
    LaunchedEffect(paymentState.sessionResponse) {
        // A session that has already ended reports how it ended.
        PaymentStatusLambda(viewModel, onResult, onClose, paymentStateHolder)()
        // Once PaymentStatusLambda returns, these checks still run in the same effect. For
        // example, a response with an empty channel list, no pending action, no payment response
        // and loading off falls through every check below and ends in Canceled and onClose.
        paymentState.sessionResponse?.let { sr ->
            if (!sr.paymentChannels.isNullOrEmpty() ||
                paymentState.paymentActionRedirect != null ||
                paymentState.presentToCustomerPaymentAction != null ||
                paymentState.paymentResponse != null
            ) {
                // After an early return, the later checks wait for the next session response,
                // since nothing else restarts this effect.
                return@LaunchedEffect
            }
        }
        // While loading, nothing is decided yet.
        if (paymentState.isLoading) return@LaunchedEffect
        // This point is also reached with a null session response, so the pending actions are
        // checked again before the null check below.
        if (paymentState.paymentActionRedirect != null ||
            paymentState.presentToCustomerPaymentAction != null
        ) return@LaunchedEffect
        // A null session means setup has not finished or it failed. The failure case is handled by
        // the error dialog, not by closing.
        if (paymentState.sessionResponse == null) return@LaunchedEffect
        // The view model is reset directly here, with no sheet hide animation first, even when the
        // container is a bottom sheet.
        viewModel.cancelAndReset()
        onResult(GalnorenPaymentResult.Canceled)
        onClose()
    }

    // A terminal poll status is reported: success and expiry close the sheet, a failure shows the
    // message for its failure code and leaves the sheet open.
    LaunchedEffect(paymentState.pollResponse) {
        // Each new poll response runs the helper once. It reads the rest of the payment state
        // through the holder and receives failureMessageState, the state the snackbar effect above
        // is keyed on.
        PollStatusLambda(viewModel, onResult, onClose, context, paymentStateHolder, failureMessageState)()
    }

    // The card session is configured again whenever the session id changes, once it is known.
    LaunchedEffect(sessionAuthKey, publicKey, paymentState.paymentSessionId) {
        // Both keys are in the key set, so a new auth key or public key also reconfigures the card
        // session with the current session id.
        ConfigureCardSessionLambda(cardViewModel, sessionAuthKey, publicKey, paymentStateHolder)()
    }

    // Polling stops when this host leaves composition, whatever way it closes.
    DisposableEffect(Unit) {
        // This effect stops polling only on disposal, not on any state change.
        onDispose { viewModel.stopPolling() }
    }

    // region Show the appropriate container based on type
    val container: @Composable (@Composable () -> Unit) -> Unit = { content ->
        when (type) {
            // Both branches receive the same content lambda, so the dialog and the sheet show
            // identical UI.
            PaymentContainerType.Dialog -> {
                // A back press cancels through onDismiss. Taps outside are ignored so the payment
                // form is not lost by accident. Platform default width is off so the content can
                // fill the window.
                Dialog(
                    onDismissRequest = onDismiss,
                    properties = DialogProperties(
                        dismissOnBackPress = true,
                        dismissOnClickOutside = false,
                        usePlatformDefaultWidth = false
                    )
                ) {
                    content()
                }
            }

            // Swiping down, a back press and a scrim tap all reach onDismiss, which hides the
            // sheet before resetting and closing.
            PaymentContainerType.BottomSheet -> {
                // The !! is valid because sheetState is always created when type is BottomSheet.
                ModalBottomSheet(
                    onDismissRequest = onDismiss,
                    sheetState = sheetState!!,
                    containerColor = appearance.colorBackground
                ) {
                    // The sheet content is capped at 80% of the available height.
                    Box(modifier = Modifier.fillMaxWidth().fillMaxHeight(0.8f)) {
                        content()
                    }
                }
            }
        }
    }
    // endregion

    container {
        // Remembered without keys, so the supported list is read once per composition lifetime.
        val supportedTypes = remember { GalnorenComponentsPaymentType.SUPPORTED }
        // Grouping is recomputed only when the channels, the requested payment types, the UI
        // groups or the supported list change.
        val (channelsByGroup, groupOrder) = remember(
            paymentState.channels,
            paymentTypes,
            paymentState.sessionResponse?.channelUiGroups,
            supportedTypes
        ) {
            // The pair from groupChannels is destructured above into channelsByGroup and
            // groupOrder, and both are handed to OrderSummary.
            groupChannels(
                paymentState.channels,
                paymentTypes,
                paymentState.sessionResponse?.channelUiGroups,
                supportedTypes
            )
        }

        // imePadding lifts the content, submit button included, above the on-screen keyboard, and
        // the snackbars show inside this Scaffold over the payment UI.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .imePadding(),
            snackbarHost = {
                SnackbarHost(hostState = snackbarHostState)
            },
            containerColor = appearance.colorBackground
        ) { innerPadding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                contentAlignment = Alignment.TopStart
            ) {
                // Holds only the main area, whose weight gives it all the remaining height; the
                // overlays are siblings in the enclosing box.
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Main payment flow content
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                    ) {
                        // Precedence: a redirect action wins over a present-to-customer action,
                        // which wins over the channel list. If none of these apply, this area
                        // stays empty.
                        when {
                            paymentState.paymentActionRedirect != null -> {
                                // The !! rereads the value just checked, within the same
                                // composition.
                                val action = paymentState.paymentActionRedirect!!
                                // A null value becomes an empty string, which is then what the
                                // deeplink opens or the inline view loads.
                                val actionValue = action.value ?: ""
                                val descriptor = action.descriptor
                                // Deeplink URLs are opened outside the app once for each
                                // distinct action value. Every other redirect descriptor is shown
                                // inline.
                                if (descriptor == PaymentActionDescriptor.DEEPLINK_URL) {
                                    // Recomposing with the same value does not open the URL again,
                                    // but leaving this branch and returning with the same value
                                    // does.
                                    LaunchedEffect(actionValue) {
                                        viewModel.openUrlOutsideApp(
                                            "",
                                            actionValue,
                                            "",
                                            context
                                        )
                                    }
                                } else {
                                    // A missing iframeCapable flag is treated as true.
                                    val iframeCapable = action.iframeCapable ?: true
                                    ActionDeeplinkUi(
                                        url = actionValue,
                                        // Without an in-app web view the URL opens outside the app, as a
                                        // deeplink does, and the waiting dialog shows.
                                        onComplete = { viewModel.openUrlOutsideApp("", actionValue, "", context) },
                                        onAbort = { viewModel.onEvent(ClosePaymentAction()) },
                                        iframeCapable = iframeCapable
                                    )
                                }
                            }

                            paymentState.presentToCustomerPaymentAction != null -> {
                                // Reread after the null check, as with the redirect above.
                                val action = paymentState.presentToCustomerPaymentAction!!
                                // Amount, currency and business name come from the session
                                // response; without one, both screens get nulls.
                                val sessionData = paymentState.sessionResponse?.session
                                val businessData = paymentState.sessionResponse?.business
                                // A missing channel gives an empty brand name, which each screen
                                // replaces with its own default title through ifBlank.
                                val brandName = paymentState.selectedChannel?.brandName ?: ""
                                val channelLogoUrl = paymentState.selectedChannel?.brandLogoUrl
                                // Only QR_STRING and VIRTUAL_ACCOUNT_NUMBER have a screen. Any other
                                // descriptor resets the flow instead of rendering.
                                when (action.descriptor) {
                                    // The QR content is the action value, empty when missing, and
                                    // actionTitle appears as the subtitle.
                                    PaymentActionDescriptor.QR_STRING -> {
                                        // The secondary action confirms the payment, closes the
                                        // action view and turns on the loading overlay, in that
                                        // order. The primary action resets the flow.
                                        QrActionContent(
                                            subtitle = action.actionTitle,
                                            businessName = businessData?.name,
                                            brandName = brandName.ifBlank { "QR Code" },
                                            brandLogoUrl = channelLogoUrl,
                                            actionValue = action.value ?: "",
                                            amount = sessionData?.amount,
                                            currency = sessionData?.currency,
                                            onPrimary = {
                                                viewModel.reset()
                                            },
                                            onSecondary = {
                                                viewModel.onEvent(SimulatePaymentAction.INSTANCE)
                                                viewModel.onEvent(ClosePaymentAction())
                                                viewModel.setLoading()
                                            },
                                            snackbarHostState = snackbarHostState
                                        )
                                    }

                                    // Same confirm, close, then load order as the QR screen, with
                                    // onClose resetting the flow.
                                    PaymentActionDescriptor.VIRTUAL_ACCOUNT_NUMBER -> {
                                        // Here actionTitle overrides the title, actionSubtitle is
                                        // the subtitle and the business name goes in the note; the
                                        // account number is the action value.
                                        VirtualAccountActionContent(
                                            titleOverride = action.actionTitle,
                                            subtitle = action.actionSubtitle,
                                            title = brandName.ifBlank { "Virtual Account" },
                                            imageUrl = channelLogoUrl,
                                            accountNumber = action.value ?: "",
                                            note = businessData?.name,
                                            amount = sessionData?.amount,
                                            currency = sessionData?.currency,
                                            instructions = action.instructions,
                                            onClose = {
                                                viewModel.reset()
                                            },
                                            onSimulate = {
                                                viewModel.onEvent(SimulatePaymentAction.INSTANCE)
                                                viewModel.onEvent(ClosePaymentAction())
                                                viewModel.setLoading()
                                            },
                                            snackbarHostState = snackbarHostState
                                        )
                                    }

                                    else -> {
                                        viewModel.reset()
                                    }
                                }
                            }

                            paymentState.channels.isNotEmpty() -> {
                                // A header with back navigation sits above a scrolling summary
                                // that takes the remaining height, and the button area stays fixed
                                // below it.
                                Column(
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // Header
                                    GenericHeader(
                                        title = stringResource(R.string.sessionpayment_methods_select_payment_method),
                                        onBackClick = onDismiss
                                    )

                                    // Order summary
                                    Column(
                                        modifier = Modifier
                                            .weight(1f)
                                            .verticalScroll(rememberScrollState()),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        // Wrapping these in rememberUpdatedState means
                                        // onDraftSelected reads the current channel type and
                                        // installment plans even if OrderSummary keeps an older
                                        // copy of the lambda.
                                        val selectedPmType by rememberUpdatedState(paymentState.selectedChannel?.pmType)
                                        val installmentPlans by rememberUpdatedState(cardState.installmentPlans)
                                        // OrderSummary receives the live card details and plans
                                        // for display, and each draft it reports goes through
                                        // onDraftSelected to the view model as UpdatePaymentDraft.
                                        OrderSummary(
                                            session = paymentState.sessionResponse?.session,
                                            business = paymentState.sessionResponse?.business,
                                            channelsByGroup = channelsByGroup,
                                            groupOrder = groupOrder,
                                            uiGroups = paymentState.sessionResponse?.channelUiGroups,
                                            variantsByGroup = paymentState.channelVariantsByDisplayCode,
                                            expanded = paymentState.expandedUiGroup,
                                            selectedChannel = paymentState.selectedChannel,
                                            drafts = paymentState.paymentDrafts,
                                            cardDetails = cardState.cardDetails,
                                            installmentPlans = cardState.installmentPlans,
                                            sessionType = paymentState.sessionType,
                                            allowSavePaymentMethod = paymentState.allowSavePaymentMethod,
                                            onToggleCategory = { category ->
                                                viewModel.onEvent(
                                                    ToggleUiGroup(
                                                        category
                                                    )
                                                )
                                            },
                                            onChannelSelected = { displayCode ->
                                                viewModel.onEvent(
                                                    SelectChannelAction(
                                                        channelCode = displayCode
                                                    )
                                                )
                                            },
                                            onCardNumberChanged = { raw ->
                                                cardViewModel.handleEvent(CardNumberChanged(raw))
                                            },
                                            onDraftSelected = { code, values, visibleFields, savePaymentMethod ->
                                                val installmentPlansForDraft =
                                                    if (selectedPmType == GalnorenComponentsPaymentType.CARDS) {
                                                        // Installment plans are attached to a draft only for
                                                        // card channels. Every other channel's draft gets
                                                        // null.
                                                        installmentPlans
                                                    } else {
                                                        // For example, a draft reported while a non-card
                                                        // channel is selected carries null plans, even when
                                                        // the card view model holds some.
                                                        null
                                                    }
                                                val draft = PaymentDraft(
                                                    channelCode = code,
                                                    formValues = values,
                                                    visibleFields = visibleFields,
                                                    savePaymentMethod = savePaymentMethod,
                                                    installmentPlans = installmentPlansForDraft
                                                )
                                                viewModel.onEvent(UpdatePaymentDraft(draft))
                                            }
                                        )
                                    }

                                    // Submit button
                                    val isSelectionComplete =
                                        paymentState.expandedUiGroup != null && paymentState.selectedChannel != null
                                    // Read once here for the availability and draft lookups below;
                                    // the click handler reads the selection again when tapped.
                                    val selectedChannel = paymentState.selectedChannel
                                    // A channel whose status for the session amount and session
                                    // type is anything other than AVAILABLE disables the button.
                                    // With no selection this is false, but the button stays
                                    // disabled because the selection is incomplete.
                                    val isChannelUnavailable = if (selectedChannel != null) {
                                        // The session amount is null while no session response is
                                        // loaded, and checkAvailability receives it as it is.
                                        checkAvailability(
                                            selectedChannel,
                                            paymentState.sessionResponse?.session?.amount,
                                            paymentState.sessionType
                                        ) != ChannelAmountStatus.AVAILABLE
                                    } else {
                                        false
                                    }
                                    // Without a stored draft, an empty one for the selected
                                    // channel is used. Its visible fields are then empty, so field
                                    // validation passes trivially.
                                    val selectedDraft = if (selectedChannel == null) {
                                        PaymentDraft()
                                    } else {
                                        // Drafts are keyed by channel code. The fallback draft is
                                        // built anew on each recomposition and is not stored.
                                        paymentState.paymentDrafts[selectedChannel.channelCode]
                                            ?: PaymentDraft(channelCode = selectedChannel.channelCode)
                                    }
                                    // The fields and values checked below come from the draft
                                    // OrderSummary last reported for this channel, not from live
                                    // form state.
                                    val visibleFields = selectedDraft.visibleFields
                                    val formValues = selectedDraft.formValues

                                    // Only BffSessionType.SAVE switches the label, so a null
                                    // session type gets the pay label.
                                    val isSaveFlow =
                                        paymentState.sessionType == BffSessionType.SAVE
                                    // The save flow shows the add-payment-method label. Every
                                    // other session type shows the pay label.
                                    val ctaText = if (isSaveFlow) {
                                        stringResource(R.string.sessionpayment_methods_add_payment_method)
                                    } else {
                                        stringResource(R.string.sessionpayment_methods_submit_pay)
                                    }

                                    // Enabled only when a channel is chosen, usable for the amount, not loading and every visible field validates
                                    val isPayEnabled = isSelectionComplete && !isChannelUnavailable &&
                                        !paymentState.isLoading && run {
                                            // validate returns null for a valid field. A
                                            // field with no value is validated as an empty string.
                                            // all() on an empty field list is true.
                                            val cardDetails = cardState.cardDetails
                                            // Runs the same validate call the form uses, with the
                                            // card view model's details and the selected channel's
                                            // card info.
                                            val card = paymentState.selectedChannel?.card
                                            // For example, a draft whose visible fields are card
                                            // number and expiry, with no expiry value stored,
                                            // validates expiry against an empty string, and any
                                            // non-null result keeps the button disabled.
                                            visibleFields.all { field ->
                                                validate(
                                                    field,
                                                    formValues[channelPropertyText(field)] ?: "",
                                                    formValues,
                                                    cardDetails,
                                                    card
                                                ) == null
                                            }
                                        }

                                    // The button area lies outside the scrolling summary, so it
                                    // stays in view while the summary scrolls.
                                    Column(
                                        modifier = Modifier.padding(
                                            horizontal = 16.dp,
                                            vertical = 12.dp
                                        ),
                                        verticalArrangement = Arrangement.Top,
                                        horizontalAlignment = Alignment.Start
                                    ) {
                                        // Click-time state is read again here rather than captured
                                        // during composition. Card channels submit the card view
                                        // model's current installment plans, while other channels
                                        // submit whatever plans their draft holds.
                                        Button(
                                            onClick = {
                                                val channel = paymentState.selectedChannel ?: return@Button
                                                val draft = paymentState.paymentDrafts[channel.channelCode]
                                                    ?: PaymentDraft(channelCode = channel.channelCode)
                                                val installmentPlansForSubmit =
                                                    if (channel.pmType == GalnorenComponentsPaymentType.CARDS) {
                                                        // Read from the card state at tap time, so plans
                                                        // that arrived after the draft was saved are still
                                                        // submitted.
                                                        cardState.installmentPlans
                                                    } else {
                                                        // For any other channel this is whatever the draft
                                                        // holds, which onDraftSelected has set to null.
                                                        draft.installmentPlans
                                                    }
                                                viewModel.onEvent(
                                                    SubmitAction(
                                                        channel.channelCode,
                                                        draft.formValues,
                                                        draft.visibleFields,
                                                        draft.savePaymentMethod,
                                                        installmentPlansForSubmit
                                                    )
                                                )
                                            },
                                            modifier = Modifier.fillMaxWidth(),
                                            enabled = isPayEnabled,
                                            shape = RoundedCornerShape(themeAppearance.borderRadius),
                                            colors = ButtonDefaults.buttonColors(
                                                containerColor = appearance.colorPrimary,
                                                contentColor = appearance.colorBackground
                                            )
                                        ) {
                                            // The label sits 8dp before a 16dp arrow that flips in
                                            // right-to-left layouts and has no content
                                            // description.
                                            Row(verticalAlignment = Alignment.CenterVertically) {
                                                Text(
                                                    text = ctaText,
                                                    modifier = Modifier.padding(end = 8.dp),
                                                    style = MaterialTheme.typography.titleSmall
                                                )
                                                Icon(
                                                    imageVector = Icons.AutoMirrored.Filled.ArrowForward,
                                                    contentDescription = null,
                                                    modifier = Modifier.size(16.dp)
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Error dialog
                if (paymentState.errorMessage != null && paymentState.sessionResponse == null) {
                    // The error dialog appears only when no session has loaded. Both of its
                    // dismiss paths call onClose alone and report no result.
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        // The message is the view model's errorMessage as given, under fixed title
                        // text.
                        AlertDialog(
                            onDismissRequest = { onClose() },
                            confirmButton = { Button(onClick = { onClose() }) { Text(stringResource(R.string.sessionpayment_methods_ok)) } },
                            title = { Text(text = "Error") },
                            text = { Text(paymentState.errorMessage ?: "") }
                        )
                    }
                }

                // Full screen waiting for payment execution dialog
                paymentState.awaitingPaymentAction?.let { action ->
                    val brandName =
                        paymentState.selectedChannel?.brandName?.ifBlank { "payment" } ?: "payment"
                    // Both templates are read on every composition while an action is pending, and
                    // only one of them is used.
                    val deeplinkInstructions = stringResource(R.string.sessionaction_deeplink_instructions)
                    val pushNotificationSubtext =
                        stringResource(R.string.sessionaction_empty_list_push_notification_subtext)
                    // Both subtitle strings use a {{channelName}} placeholder. The brand name
                    // falls back to "payment" when it is missing or blank. Anything but a push
                    // notification waits on a deeplink.
                    val subtitle = when (action) {
                        // AwaitingPushNotification is an object, so this branch matches only that
                        // instance. With the brand name "Wallet", the placeholder becomes
                        // "Wallet".
                        AwaitingPushNotification -> pushNotificationSubtext.replace("{{channelName}}", brandName)
                        else -> deeplinkInstructions.replace("{{channelName}}", brandName)
                    }
                    // Both kinds of waiting share the deeplink title; only the subtitle differs.
                    val title = stringResource(R.string.sessionaction_deeplink_title)
                    // This is drawn after the main content, so it covers it. Cancelling clears the
                    // pending action and returns to the flow underneath.
                    AwaitingPaymentDialog(
                        modifier = Modifier.matchParentSize(),
                        appearance = appearance,
                        title = title,
                        subtitle = subtitle,
                        logoUrl = paymentState.selectedChannel?.brandLogoUrl,
                        onClose = { viewModel.onEvent(ResetEvent) }
                    )
                }

                // Lightweight loading overlay: block touches and show a small spinner
                if (paymentState.isLoading) {
                    // The overlay is drawn last, so it sits above everything. It returns true for
                    // every pointer event, so nothing underneath receives touches while loading.
                    // The 8% black tint only dims the content.
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .background(Color.Black.copy(alpha = 0.08f))
                            .pointerInteropFilter { true },
                        contentAlignment = Alignment.Center
                    ) {
                        // The spinner is centred over the whole box and sits above the waiting
                        // dialog when both are shown.
                        CircularProgressIndicator()
                    }
                }
            }
        }
    }
}
