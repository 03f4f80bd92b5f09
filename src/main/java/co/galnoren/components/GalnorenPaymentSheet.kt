/*
 * Public entry point: it installs the host's appearance for the sheet's composables and hands
 * everything to PaymentContainerHost.
 */
package co.galnoren.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import app.payment.PaymentContainerHost
import app.payment.PaymentContainerType
import app.theme.ThemeAppearance
import co.galnoren.components.data.model.GalnorenPaymentResult
import co.galnoren.components.ui.style.GalnorenAppearance

/**
 * Shows the payment sheet for one payment session, as a [PaymentContainerType.Dialog] or a
 * [PaymentContainerType.BottomSheet]. [paymentTypes] limits the channels offered (null offers all).
 * [onResult] reports how the payment ended; [onClose] is called when the sheet should go away.
 */
@Composable
fun GalnorenPaymentSheet(
    type: PaymentContainerType,
    sessionKey: String,
    publicKey: String,
    paymentTypes: List<GalnorenComponentsPaymentType>? = null,
    appearance: GalnorenAppearance = GalnorenAppearance(),
    onResult: (GalnorenPaymentResult) -> Unit,
    onClose: () -> Unit,
) {
    // Everything composed inside reads this value through getGalnorenAppearance.
    CompositionLocalProvider(ThemeAppearance.LocalGalnorenAppearance provides appearance) {
        // The appearance is also passed as an argument, alongside the provided local.
        PaymentContainerHost(type, sessionKey, publicKey, paymentTypes, appearance, onResult, onClose)
    }
}
