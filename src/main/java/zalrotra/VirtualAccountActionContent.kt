/*
 * Renders the virtual account payment screen and holds helpers shared with the QR screen.
 * VirtualAccountActionContent gathers the composition-bound pieces: appearance, clipboard,
 * coroutine scope, image loader, formatted amount and copied message. It passes them down through
 * ActionContent to VirtualAccountSection, which keep no state of their own. Copy buttons go
 * through copyText or copyAmount, which skip blank values and launch copyToClipboard in the passed
 * scope. ActionHeader, SimulateControls and CloseIcon are internal, so other screens in the
 * package reuse them.
 */
package zalrotra

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.format.CurrencyFormat
import app.format.ImageLoaderHolder
import host.PaymentSessionHost
import co.galnoren.components.R
import co.galnoren.components.data.model.PaymentInstructionTab
import co.galnoren.components.ui.style.GalnorenAppearance
import coil.ImageLoader
import coil.compose.AsyncImage
import java.math.BigDecimal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.theme.getGalnorenAppearance

/**
 * Bottom-sheet style screen for a virtual account payment: logo and close button, title, the
 * account number and amount with copy buttons, and the optional instructions. Pass
 * snackbarHostState when a copy should show a confirmation message; if it is null, the copy still
 * runs.
 */
@Composable
fun VirtualAccountActionContent(
    titleOverride: String?,
    subtitle: String?,
    title: String,
    imageUrl: String?,
    accountNumber: String,
    note: String?,
    amount: BigDecimal?,
    currency: String?,
    instructions: List<PaymentInstructionTab>?,
    onClose: () -> Unit,
    onSimulate: () -> Unit,
    snackbarHostState: SnackbarHostState? = null,
    modifier: Modifier = Modifier,
) {
    // Appearance is read once here and passed down, so every child draws with the same colours and
    // corner radius.
    val appearance = getGalnorenAppearance()
    val context = LocalContext.current
    // The clipboard is captured during composition because the copy helpers run from click
    // handlers, where composition locals cannot be read.
    val clipboard = LocalClipboard.current
    // Copies launched from the buttons run in this scope.
    val scope = rememberCoroutineScope()
    // There are no keys, so the loader is looked up once while this call stays in composition and
    // is reused on every recomposition.
    val imageLoader = remember {
        ImageLoaderHolder.getImageLoader(context)
    }
    // Formatting reruns only when amount or currency changes, not on every recomposition.
    val formattedAmount = remember(amount, currency) {
        CurrencyFormat.formatCurrency(amount, currency)
    }
    // The message is resolved here because stringResource works only in composable code, and the
    // onClick lambdas below are not composable.
    val copiedMessage = stringResource(R.string.sessionaction_va_copied_to_clipboard)
    // Fills the full width with colorBackground and zero tonal elevation, so no elevation tint is
    // mixed into that colour.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = appearance.colorBackground,
        tonalElevation = 0.dp,
    ) {
        // Arguments are positional, and neighbours share types (String? for titleOverride and
        // subtitle, () -> Unit for onClose and onSimulate). Reordering either parameter list
        // without the other would silently swap values.
        ActionContent(
            titleOverride,
            title,
            appearance,
            subtitle,
            instructions,
            imageUrl,
            imageLoader,
            onClose,
            formattedAmount,
            onSimulate,
            scope,
            clipboard,
            accountNumber,
            snackbarHostState,
            copiedMessage,
            note,
            amount
        )
    }
}

/**
 * Lays out the screen content. All state and the coroutine scope come from VirtualAccountActionContent.
 */
@Composable
private fun ActionContent(
    titleOverride: String?,
    title: String,
    appearance: GalnorenAppearance,
    subtitle: String?,
    instructions: List<PaymentInstructionTab>?,
    imageUrl: String?,
    imageLoader: ImageLoader,
    onClose: () -> Unit,
    formattedAmount: String,
    onSimulate: () -> Unit,
    scope: CoroutineScope,
    clipboard: Clipboard,
    accountNumber: String,
    snackbarHostState: SnackbarHostState?,
    copiedMessage: String,
    note: String?,
    amount: BigDecimal?
) {
    // Top to bottom: header, bordered card, then the optional instructions.
    Column(
        modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // onClose is wired to the header's close button.
        ActionHeader(titleOverride, title, subtitle, imageUrl, imageLoader, onClose, appearance)

        Spacer(modifier = Modifier.height(16.dp))
        // The border and the surface use the same shape, so the 2 dp outline follows the clipped
        // corners.
        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .border(
                    width = 2.dp,
                    color = appearance.colorPrimary,
                    shape = RoundedCornerShape(appearance.borderRadius),
                ),
            shape = RoundedCornerShape(appearance.borderRadius),
            color = appearance.colorBackground,
            tonalElevation = 0.dp,
        ) {
            // Also positional: the order must match VirtualAccountSection's parameter list.
            VirtualAccountSection(
                formattedAmount,
                appearance,
                onSimulate,
                scope,
                clipboard,
                accountNumber,
                snackbarHostState,
                copiedMessage,
                note,
                amount
            )
        }

        // A null or empty list drops both the spacer and the list.
        if (!instructions.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(16.dp))
            InstructionList(instructions)
        }
    }
}

/**
 * Account number block, then the amount block when the amount formats to non-blank text, then the
 * simulate controls. The copy buttons send the account number text and the plain amount string.
 */
@Composable
private fun VirtualAccountSection(
    formattedAmount: String,
    appearance: GalnorenAppearance,
    onSimulate: () -> Unit,
    scope: CoroutineScope,
    clipboard: Clipboard,
    accountNumber: String,
    snackbarHostState: SnackbarHostState?,
    copiedMessage: String,
    note: String?,
    amount: BigDecimal?
) {
    // The 16 dp inner padding keeps the rows clear of the 2 dp border.
    Column(
        modifier = Modifier.padding(16.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text the width the copy button leaves, so a long account number
            // wraps instead of pushing the button out of the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(R.string.sessionaction_va_virtual_account_number),
                    color = appearance.colorTextSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The account number is shown exactly as given, with no grouping or masking.
                Text(
                    text = accountNumber,
                    color = appearance.colorText,
                    style = MaterialTheme.typography.titleMedium,
                )
                // The note line and its spacer appear only for non-blank text.
                if (!note.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = note,
                        color = appearance.colorTextSecondary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // Copies accountNumber exactly as shown; a blank number makes the click do nothing.
            OutlinedButton(
                onClick = {
                    copyText(scope, clipboard, accountNumber, snackbarHostState, copiedMessage)
                },
                shape = RoundedCornerShape(999.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = appearance.colorBackground,
                    contentColor = appearance.colorText,
                ),
            ) {
                Text(stringResource(R.string.action_copy))
            }
        }

        // The amount row, with its copy button, is shown only when formatting produced non-blank
        // text. copyAmount still reads the raw amount, not this text.
        if (formattedAmount.isNotBlank()) {
            Spacer(modifier = Modifier.height(16.dp))
            // Same layout as the account row: weighted text column with a pill-shaped copy button
            // at the end.
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.sessionaction_va_amount_to_pay),
                        color = appearance.colorTextSecondary,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = formattedAmount,
                        color = appearance.colorText,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                // Passes the raw amount, not formattedAmount, to the helper.
                OutlinedButton(
                    onClick = {
                        copyAmount(scope, clipboard, amount, snackbarHostState, copiedMessage)
                    },
                    shape = RoundedCornerShape(999.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = appearance.colorBackground,
                        contentColor = appearance.colorText,
                    ),
                ) {
                    Text(stringResource(R.string.action_copy))
                }
            }
        }

        Spacer(modifier = Modifier.height(16.dp))
        // SimulateControls reads PaymentSessionHost.baseUrl each time it composes, so its
        // visibility follows the current system property. When it renders nothing, only the spacer
        // above remains.
        SimulateControls(appearance, onSimulate)
    }
}

/**
 * The simulate button and its explanation, for test sessions only.
 */
@Composable
internal fun SimulateControls(appearance: GalnorenAppearance, onSimulate: () -> Unit) {
    // The simulate button is hidden when the session talks to the checkout gateway host.
    if (PaymentSessionHost.baseUrl.host() != "checkout-ui-gateway.example") {
        // Full width with the appearance's corner radius, unlike the pill-shaped copy buttons.
        OutlinedButton(
            onClick = onSimulate,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(appearance.borderRadius),
            colors = ButtonDefaults.buttonColors(
                containerColor = appearance.colorBackground,
                contentColor = appearance.colorText,
            ),
        ) {
            Text(stringResource(R.string.action_simulate))
        }
        // The explanatory text appears only together with the simulate button.
        Spacer(modifier = Modifier.height(8.dp))
        // fillMaxWidth is needed for TextAlign.Center to centre the text across the whole row.
        Text(
            text = stringResource(R.string.sessionaction_simulate_payment_instructions),
            modifier = Modifier.fillMaxWidth(),
            color = appearance.colorTextSecondary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Logo with the close button beside it, then the title (the override when given) and the subtitle.
 */
@Composable
internal fun ActionHeader(
    titleOverride: String?,
    title: String,
    subtitle: String?,
    imageUrl: String?,
    imageLoader: ImageLoader,
    onClose: () -> Unit,
    appearance: GalnorenAppearance,
) {
    // The Box overlays the logo and the close button in one row. The logo is aligned to the centre
    // and the button to the end, so the button's width never shifts the logo off-centre.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Height is fixed at 28 dp, and ContentScale.Fit scales the logo into that height while
        // keeping its aspect ratio.
        AsyncImage(
            model = imageUrl,
            imageLoader = imageLoader,
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.Center)
                .height(28.dp),
            contentScale = ContentScale.Fit,
        )
        IconButton(
            onClick = onClose,
            modifier = Modifier.align(Alignment.CenterEnd),
        ) {
            CloseIcon(appearance)
        }
    }
    // A blank override counts as absent: both null and " " fall back to title.
    Text(
        text = titleOverride?.takeIf { it.isNotBlank() } ?: title,
        modifier = Modifier.fillMaxWidth(),
        color = appearance.colorText,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleLarge,
    )
    // The spacer sits inside the check, so a missing subtitle leaves no extra gap under the
    // title.
    if (!subtitle.isNullOrBlank()) {
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = subtitle,
            modifier = Modifier.fillMaxWidth(),
            color = appearance.colorTextSecondary,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

/**
 * Close glyph tinted with the secondary text colour; the QR screen also uses it through
 * ActionHeader.
 */
@Composable
internal fun CloseIcon(appearance: GalnorenAppearance) {
    Icon(
        imageVector = Icons.Filled.Close,
        contentDescription = null,
        tint = appearance.colorTextSecondary,
    )
}

/**
 * Copy helper for plain strings, called from a click handler; it only launches and returns at
 * once.
 */
private fun copyText(
    scope: CoroutineScope,
    clipboard: Clipboard,
    value: String,
    snackbarHostState: SnackbarHostState?,
    copiedMessage: String,
) {
    // A blank value returns before launching, so no clipboard write happens and no snackbar
    // message is shown.
    if (value.isBlank()) {
        return
    }
    // The launch runs in the scope from rememberCoroutineScope. That scope is cancelled when the
    // screen leaves composition, which also cancels a copy that is still in flight.
    scope.launch {
        copyToClipboard(clipboard, value, snackbarHostState, copiedMessage)
    }
}

/**
 * Copy helper for the amount row.
 */
private fun copyAmount(
    scope: CoroutineScope,
    clipboard: Clipboard,
    amount: BigDecimal?,
    snackbarHostState: SnackbarHostState?,
    copiedMessage: String,
) {
    // The raw amount is copied, not the formatted text, so no currency symbol or grouping
    // separators reach the clipboard. toPlainString avoids exponent notation: BigDecimal("1E+3")
    // copies as "1000". A null amount becomes an empty string and nothing is copied.
    val value = amount?.toPlainString().orEmpty()
    // A zero amount copies as "0", which is not blank, so it is still copied.
    if (value.isBlank()) {
        return
    }
    // Same launch path as copyText, so the same scope cancellation applies.
    scope.launch {
        copyToClipboard(clipboard, value, snackbarHostState, copiedMessage)
    }
}
