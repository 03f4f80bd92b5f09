/*
 * Checks what opening the sheet shows for three kinds of session. A normal session shows the order
 * summary and all channel groups. An unknown session shows the gateway's message and closes on OK
 * without any result. A session with no channels reports Canceled and closes by itself.
 */
package co.galnoren.components

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.v2.runComposeUiTest
import co.galnoren.components.data.model.GalnorenPaymentResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitText
import testing.showSheet
import testing.withGateway

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class PaymentSheetTest {

    @Test
    fun opensSessionWithOrderSummaryAndChannelGroups() = withGateway {
        runComposeUiTest {
            showSheet("ps-pay-demo")
            awaitText("Select payment method")
            // The store name and the formatted amount come from the session the gateway returns.
            onNodeWithText("Demo Store").assertIsDisplayed()
            onNodeWithText("Rp150.000").assertIsDisplayed()
            listOf("Cards", "Virtual Account", "E-Wallet", "QR Code", "Direct Debit").forEach {
                onNodeWithText(it).assertExists()
            }
        }
    }

    @Test
    fun unknownSessionShowsGatewayMessageAndOkCloses() = withGateway {
        runComposeUiTest {
            val host = showSheet("ps-missing")
            // A substring match, because the message may carry more text around the gateway's
            // wording.
            awaitText("Session ps-missing not found", substring = true)
            onNodeWithText("OK").performClick()
            waitUntil { host.closed }
            // Closing through OK reports nothing, not even Canceled.
            assertTrue(host.results.isEmpty())
        }
    }

    @Test
    fun sessionWithoutChannelsCancels() = withGateway {
        runComposeUiTest {
            val host = showSheet("ps-empty")
            // No button is clicked. The sheet closes on its own once it sees there are no
            // channels.
            waitUntil(timeoutMillis = 10_000) { host.closed }
            assertEquals(listOf(GalnorenPaymentResult.Canceled), host.results)
        }
    }
}
