/*
 * Writes a string to the clipboard and then, if a snackbar host is given, shows a confirmation.
 * showSnackbar suspends until the message is dismissed, so the calling coroutine stays busy until
 * then.
 */
package zalrotra

import androidx.compose.material3.SnackbarHostState
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.Clipboard
import java.awt.datatransfer.StringSelection

/**
 * Puts value on the clipboard, then shows copiedMessage in the snackbar when a host state is given.
 * On desktop Compose a ClipEntry wraps an AWT Transferable; with no system clipboard (headless
 * runs) the platform clipboard skips the write, and the message is still shown.
 */
@OptIn(ExperimentalComposeUiApi::class)
suspend fun copyToClipboard(
    clipboard: Clipboard,
    value: String,
    snackbarHostState: SnackbarHostState?,
    copiedMessage: String,
) {
    clipboard.setClipEntry(ClipEntry(StringSelection(value)))
    snackbarHostState?.showSnackbar(copiedMessage)
}
