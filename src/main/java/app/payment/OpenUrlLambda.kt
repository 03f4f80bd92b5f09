/*
 * Suspend callable that opens a URL in an outside activity, then always sends ClearPaymentRedirect
 * to the view model. A blank URL skips the launch. A launch that starts marks the state as
 * awaiting a deeplink action.
 */
package app.payment

import android.content.Context
import android.content.Intent
import android.net.Uri
import kotlinx.coroutines.flow.update
import kotlin.text.isNotBlank

internal class OpenUrlLambda(
    private val url: String,
    private val viewModel: PaymentChannelViewModel,
    private val context: Context,
) : suspend () -> Unit {
    override suspend fun invoke() {
        if (url.isNotBlank()) {
            // runCatching absorbs a failed launch, such as no activity for the URI, so the state
            // is left as it was.
            val result = runCatching {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
            if (result.isSuccess) {
                viewModel._state.update {
                    it.copy(
                        awaitingPaymentAction = DeeplinkAction.INSTANCE,
                    )
                }
            }
        }
        viewModel.onEvent(ClearPaymentRedirect.INSTANCE)
    }
}
