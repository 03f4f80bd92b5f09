/*
 * Shows a header with a back button that calls onAbort. It calls onComplete whenever url changes,
 * so the caller can take over the page. A recomposition with the same url does not call onComplete
 * again.
 */
package zalrotra

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.stringResource
import app.mapping.GenericHeader
import co.galnoren.components.R

/**
 * Redirect view for a WEB_URL action: reports completion once per url, for the caller to open it.
 * Back aborts the action.
 */
@Composable
fun ActionDeeplinkUi(
    url: String,
    onComplete: () -> Unit,
    onAbort: () -> Unit,
    iframeCapable: Boolean,
) {
    // The in-app web view (used when iframeCapable) is not available in this build, so the page is
    // done with at once and the caller opens the URL in an outside browser.
    LaunchedEffect(url) { onComplete() }
    GenericHeader(title = stringResource(R.string.sessionaction_deeplink_title), onBackClick = onAbort)
}
