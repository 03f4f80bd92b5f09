package app.payment

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class ErrorSnackbarLambda(
    private val snackbarHostState: SnackbarHostState,
    private val errorMessageState: MutableState<String?>,
    private val uiState: State<PaymentState>,
) {
    suspend operator fun invoke() {
        // No snackbar is shown when no message is pending, and the message stays in the state
        // until it has been shown.
        val errorMessage = errorMessageState.value ?: return
        // No snackbar while a payment action is being shown
        if (uiState.value.paymentActionRedirect != null || uiState.value.presentToCustomerPaymentAction != null) return
        // showSnackbar suspends until the snackbar is dismissed, so the message is cleared only
        // after display; if the coroutine is cancelled meanwhile, the message stays set and is
        // shown on a later call.
        snackbarHostState.showSnackbar(errorMessage)
        errorMessageState.value = null
    }
}
