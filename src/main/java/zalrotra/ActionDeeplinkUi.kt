package zalrotra

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.mapping.GenericHeader
import co.galnoren.components.R

/**
 * Redirect view for a WEB_URL action: opens url outside the app once per url, then reports
 * completion. Back aborts the action.
 */
@Composable
fun ActionDeeplinkUi(
    url: String,
    onComplete: () -> Unit,
    onAbort: () -> Unit,
    iframeCapable: Boolean,
) {
    val context = LocalContext.current
    // The in-app web view (used when iframeCapable) is not available in this build, so the URL
    // always opens in an outside browser.
    LaunchedEffect(url) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        onComplete()
    }
    GenericHeader(title = stringResource(R.string.sessionaction_deeplink_title), onBackClick = onAbort)
}
