/*
 * Shows the sheet the way a host app would, using the public entry point directly instead of the
 * testing helpers. It starts the gateway, points the library at it, shows the sheet in a dialog
 * with a custom primary color, and prints each result and the close. Once the channel list is
 * visible, it writes a PNG of the dialog to the screenshots.dir property, or to "target" if that
 * is unset, and then shuts the gateway down.
 */
package example

import android.app.Application
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.v2.runComposeUiTest
import app.payment.PaymentContainerType
import co.galnoren.components.GalnorenPaymentSheet
import co.galnoren.components.ui.style.GalnorenAppearance
import gateway.StubGateway
import host.PaymentSessionHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import javax.imageio.ImageIO

/** A host app's part: start the gateway, point the library at it, show the sheet, report. */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class HostAppExample {
    @Test
    fun showSheet() = runComposeUiTest {
        val gateway = StubGateway()
        // The base URL must be set before setContent, so the sheet's first request goes to this
        // gateway.
        System.setProperty(PaymentSessionHost.BASE_URL_PROPERTY, gateway.start().toString())
        val app: Application = RuntimeEnvironment.getApplication()
        setContent {
            // Gives the sheet the application as its context, as showSheet does.
            CompositionLocalProvider(LocalContext provides app) {
                GalnorenPaymentSheet(
                    type = PaymentContainerType.Dialog,
                    sessionKey = "ps-pay-demo",
                    publicKey = "pk-demo",
                    appearance = GalnorenAppearance(colorPrimary = Color(0xFF0B5FFF)),
                    onResult = { println("onResult: $it") },
                    onClose = { println("onClose") },
                )
            }
        }
        // Waits up to 10 s for the channel list, which shows that the session has loaded.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Select payment method")).fetchSemanticsNodes().isNotEmpty() }
        // The screenshots.dir system property chooses the folder, with "target" as the default.
        val out = File(System.getProperty("screenshots.dir", "target"), "example-sheet.png")
        // The dialog is a root of its own, above the host's.
        ImageIO.write(onAllNodes(isRoot()).onLast().captureToImage().toAwtImage(), "png", out)
        println("Screen written to ${out.absolutePath}")
        gateway.shutdown()
    }
}
