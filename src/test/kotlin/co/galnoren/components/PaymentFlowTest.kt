/*
 * Runs whole payments through the sheet and checks what the host is told through HostRecord. The
 * choose helper opens a channel group and, for groups with several channels, picks one from the
 * dropdown. The session key selects the gateway's scenario: paying, failing, expiring, saving,
 * missing or empty. Redirects are checked through Robolectric's record of started activities, and
 * long waits cover the gateway's simulate and expiry timing.
 */
package co.galnoren.components

import android.content.Intent
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.v2.runComposeUiTest
import co.galnoren.components.data.model.GalnorenPaymentResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import testing.awaitText
import testing.showSheet
import testing.withGateway

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class PaymentFlowTest {

    /** Expands [group] and, for a group with several channels, picks [channel] from its dropdown. */
    private fun ComposeUiTest.choose(group: String, channel: String? = null, placeholder: String = "Select $group") {
        // The group's label may not be rendered yet when the sheet has just opened.
        awaitText(group)
        onNodeWithText(group).performScrollTo().performClick()
        if (channel != null) {
            // The placeholder defaults to "Select " plus the group name, for example "Select
            // Virtual Account".
            onNodeWithText(placeholder).performScrollTo().performClick()
            awaitText(channel)
            // More than one node can carry the channel's name, so the last one, the dropdown
            // entry, is clicked.
            onAllNodes(hasText(channel)).onLast().performClick()
        }
    }

    @Test
    fun virtualAccountIsPaidSimulatedAndReportedSuccess() = withGateway {
        runComposeUiTest {
            val host = showSheet("ps-pay-demo")
            choose("Virtual Account", "BCA")
            onNodeWithText("Pay").performClick()
            // Matches part of the text, because the line goes on past the account name.
            awaitText("Pay IDR 150000 to BCA account", substring = true)
            onNodeWithText("Simulate").performClick()
            // Simulating the payment and then polling until Success can take a while, hence the 15
            // s limit.
            waitUntil(timeoutMillis = 15_000) { host.closed }
            // Success carries the session id and the channel code of the chosen channel.
            assertEquals(listOf(GalnorenPaymentResult.Success("psess_pay_demo_001", "BCA_VA")), host.results)
        }
    }

    @Test
    fun qrChannelShowsItsCode() = withGateway {
        runComposeUiTest {
            showSheet("ps-pay-demo")
            choose("QR Code")
            onNodeWithText("Pay").performClick()
            // Waits until any node with the QR code content description exists.
            waitUntil(timeoutMillis = 10_000) { onAllNodes(hasContentDescription("QR code")).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun ovoRedirectStartsViewIntentAndShowsWaitingDialog() = withGateway {
        runComposeUiTest {
            showSheet("ps-pay-demo")
            choose("E-Wallet", "OVO", "Select e-wallet")
            // The phone number goes in the first text field, as the validation test above does.
            onAllNodes(hasSetTextAction()).onFirst().performScrollTo().performTextInput("81234567890")
            onNodeWithText("Pay").performClick()
            awaitText("Waiting for payment")
            // Robolectric records the intent of the last activity started. The test relies on the
            // redirect having opened a view intent.
            val intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
            // The redirect URL points at the gateway's redirect path for the payment request.
            assertTrue(intent.dataString!!.contains("/redirect/pr-"))
        }
    }

    @Test
    fun saveSessionCreatesTokenAndItsWebRedirectShowsWaitingDialog() = withGateway {
        runComposeUiTest {
            showSheet("ps-save-demo")
            // No channel is passed, because this group needs no dropdown pick in the save session.
            choose("E-Wallet")
            onNodeWithText("Add payment method").performClick()
            awaitText("Waiting for payment")
            val intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, intent.action)
        }
    }

    @Test
    fun copyOnVirtualAccountScreenShowsCopied() = withGateway {
        runComposeUiTest {
            showSheet("ps-pay-demo")
            choose("Virtual Account", "BCA")
            onNodeWithText("Pay").performClick()
            awaitText("Virtual account number")
            // The screen can show more than one Copy button, so the first one is used.
            onAllNodes(hasText("Copy")).onFirst().performClick()
            awaitText("Copied")
        }
    }

    @Test
    fun failedPaymentShowsItsMessageAndReportsFailedWithSheetOpen() = withGateway {
        runComposeUiTest {
            val host = showSheet("ps-fail-demo")
            choose("Virtual Account")
            onNodeWithText("Pay").performClick()
            awaitText("Simulate")
            onNodeWithText("Simulate").performClick()
            // The failure only shows after the simulate step and a poll, hence the 15 s wait.
            awaitText("Insufficient balance", timeoutMillis = 15_000)
            // single() also checks that exactly one result was reported.
            val failed = host.results.single() as GalnorenPaymentResult.Failed
            assertEquals("INSUFFICIENT_BALANCE", failed.errorCode)
            // A failed payment leaves the sheet open, so the user can try again.
            assertFalse(host.closed)
        }
    }

    @Test
    fun expiredSessionReportsExpired() = withGateway {
        runComposeUiTest {
            val host = showSheet("ps-expiring")
            choose("QR Code")
            // Paid well within the 5 s the session lives; polling then sees it expire.
            onNodeWithText("Pay").performClick()
            waitUntil(timeoutMillis = 15_000) { host.closed }
            assertEquals(listOf(GalnorenPaymentResult.Expired), host.results)
        }
    }

    @Test
    fun cardNumberIsCheckedAgainstBrandsAndGetsInstallmentPlans() = withGateway {
        runComposeUiTest {
            showSheet("ps-pay-demo")
            choose("Cards")
            // A JCB test card, issued in Japan; the channel takes VISA and MASTERCARD.
            onAllNodes(hasSetTextAction()).onFirst().performTextInput("3566002020360505")
            awaitText("This card brand is not supported")
            awaitText("Pay in full Rp150.000")
            awaitText("JP")
        }
    }

    @Test
    fun gatewayErrorBodyShowsInSnackbarAndReportsFailed() = withGateway {
        // The gateway has already started, inside withGateway, so the time measured from here is
        // no longer than the session's real age.
        val start = System.currentTimeMillis()
        runComposeUiTest {
            val host = showSheet("ps-expiring")
            choose("QR Code")
            // The session expires 5 s after the gateway starts; paying after that is refused.
            waitUntil(timeoutMillis = 10_000) { System.currentTimeMillis() - start > 5_200 }
            onNodeWithText("Pay").performClick()
            // The text in the gateway's error body is shown in the snackbar.
            awaitText("Session ps-expiring is EXPIRED")
            // The gateway refusal is reported as Failed, with the gateway's code, and the sheet
            // stays open.
            assertEquals("SESSION_NOT_ACTIVE", (host.results.single() as GalnorenPaymentResult.Failed).errorCode)
            assertFalse(host.closed)
        }
    }

    @Test
    fun unreachableGatewayReportsNetworkError() = withGateway { gateway ->
        runComposeUiTest {
            val host = showSheet("ps-pay-demo")
            choose("QR Code")
            // Shutting the gateway down after the sheet has loaded means only the payment request
            // fails to connect.
            gateway.shutdown()
            onNodeWithText("Pay").performClick()
            awaitText("Failed to connect", substring = true)
            // The result can arrive after the message is shown, so the test waits for it
            // separately.
            waitUntil(timeoutMillis = 15_000) { host.results.isNotEmpty() }
            assertEquals("NETWORK_ERROR", (host.results.single() as GalnorenPaymentResult.Failed).errorCode)
        }
    }
}
