package app.payment

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import app.mapping.UiText
import co.galnoren.components.data.model.GalnorenError
import co.galnoren.components.data.model.GalnorenPaymentResult
import kotlinx.coroutines.flow.FlowCollector

class PaymentErrorCollector(
    private val context: Context,
    private val snackbarHostState: SnackbarHostState,
    private val onFailure: (GalnorenPaymentResult) -> Unit,
) : FlowCollector<Pair<String?, UiText?>> {
    /**
     * Converts a (code, message) pair into a snackbar, and also into a failure report for one
     * code.
     */
    override suspend fun emit(value: Pair<String?, UiText?>) {
        val (code, message) = value
        // A pair with a null message is dropped even when it carries a code. Otherwise the UiText
        // is resolved against the context to get the displayed string.
        val messageText = message?.asString(context) ?: return
        // Only NETWORK_ERROR also reports a Failed result; any other code, null included, just
        // shows the text. Since showSnackbar suspends until dismissal, onFailure runs only after
        // the snackbar closes.
        if (code == "NETWORK_ERROR") {
            snackbarHostState.showSnackbar(message = messageText)
            onFailure(GalnorenPaymentResult.Failed(GalnorenError(code = code, message = messageText, cause = Throwable(messageText))))
        } else {
            snackbarHostState.showSnackbar(message = messageText)
        }
    }
}
