/*
 * Drives the channel picker through the whole Compose tree, showing the sheet via showSheet
 * against a gateway that withGateway starts for each test. It covers group expansion, how the
 * dropdown merges or disables channels, how field validation gates the Pay or Add button, and how
 * the back arrow cancels in both container types. It also checks that appearance values reach
 * semantics shapes and rendered pixels. Validation messages can appear after a delay, so the tests
 * wait for them with awaitText rather than asserting at once.
 */
package co.galnoren.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.v2.runComposeUiTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.payment.PaymentContainerType
import co.galnoren.components.data.model.GalnorenPaymentResult
import co.galnoren.components.ui.style.GalnorenAppearance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.awaitText
import testing.showSheet
import testing.withGateway

/**
 * The v2 runComposeUiTest, captureToImage and related calls need the ExperimentalTestApi opt-in.
 */
@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class ChannelSelectionTest {

    /** The form's text fields in order (card number, expiry, CVN, name, email, ...). */
    private fun ComposeUiTest.textField(index: Int) = onAllNodes(hasSetTextAction())[index]

    @Test
    fun choosingAChannelEnablesPayOnceUsableAndValid() = withGateway {
        runComposeUiTest {
            showSheet("ps-pay-demo")
            awaitText("Select payment method")
            // Pay stays disabled until a usable channel is chosen and its fields are valid.
            onNodeWithText("Pay").assertIsNotEnabled()
            // A group expands on tap and collapses on a second one.
            onNodeWithText("E-Wallet").performClick()
            onNodeWithText("Select e-wallet").assertExists()
            onNodeWithText("E-Wallet").performClick()
            onNodeWithText("Select e-wallet").assertDoesNotExist()
            onNodeWithText("E-Wallet").performClick()
            // The dropdown: DANA and DANA_SAVE show as one; LinkAja is below its minimum.
            onNodeWithText("Select e-wallet").performClick()
            // Two channel codes that share one label show up as a single option.
            onAllNodesWithText("DANA").assertCountEquals(1)
            // An option below its channel's minimum amount stays listed but disabled, with a
            // message explaining why.
            onNodeWithText("LinkAja").assertIsNotEnabled()
            onNodeWithText("Amount too small for this channel").assertExists()
            onNodeWithText("OVO").performClick()
            // Choosing the channel alone does not enable Pay while its phone field is empty.
            onNodeWithText("Pay").assertIsNotEnabled()
            textField(0).performTextInput("123")
            // Three digits are too short, so the invalid-phone message appears and Pay stays
            // disabled.
            awaitText("OVO phone number is invalid")
            onNodeWithText("Pay").assertIsNotEnabled()
            // Replacing, rather than appending, puts a valid number in the field, which clears the
            // message and enables Pay.
            textField(0).performTextReplacement("81234567890")
            onNodeWithText("OVO phone number is invalid").assertDoesNotExist()
            onNodeWithText("Pay").assertIsEnabled()
        }
    }

    @Test
    fun saveSessionAddsPaymentMethodWithoutSaveCheckbox() = withGateway {
        runComposeUiTest {
            // A save session shows "Add payment method" instead of Pay.
            showSheet("ps-save-demo")
            awaitText("Select payment method")
            onNodeWithText("Add payment method").assertIsNotEnabled()
            onNodeWithText("E-Wallet").performClick()
            onNodeWithText("DANA").assertExists()
            // No node carries a toggleable state, which shows there is no save checkbox in this
            // mode.
            onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.ToggleableState)).assertDoesNotExist()
            // The button is enabled after only expanding the group, with nothing typed.
            onNodeWithText("Add payment method").assertIsEnabled()
        }
    }

    @Test
    fun channelFormsShowValidationMessagesAndSaveCheckbox() = withGateway {
        runComposeUiTest {
            showSheet("ps-pay-demo")
            awaitText("Select payment method")
            onNodeWithText("Cards").performClick()
            awaitText("Card number")
            // A card number the form rejects, which shows the card-number message.
            textField(0).performTextInput("4111111111111112")
            awaitText("Invalid card number")
            textField(1).performTextInput("0120")
            awaitText("Invalid expiry date")
            // Typing and then clearing leaves the field empty after an edit, which is the point
            // where the required message is expected.
            textField(3).performTextInput("A")
            textField(3).performTextReplacement("")
            awaitText("Cardholder name is required")
            textField(4).performTextInput("not-an-email")
            awaitText("Email is invalid")
            // In a pay session the card form offers to save the card, unlike the save session
            // above.
            onNodeWithText("Save card information for future use").assertExists()
            // The custom rule's own message.
            onNodeWithText("Direct Debit").performScrollTo().performClick()
            awaitText("Activation code")
            textField(0).performTextInput("12a")
            awaitText("Enter the 6-digit code")
            textField(0).performTextReplacement("123456")
            onNodeWithText("Enter the 6-digit code").assertDoesNotExist()
        }
    }

    @Test
    fun headerBackArrowCancelsAndCloses() = withGateway {
        runComposeUiTest {
            val host = showSheet("ps-pay-demo")
            awaitText("Select payment method")
            onNodeWithContentDescription("Back").performClick()
            // Waits on HostRecord.closed, which is state, so each check sees the latest value.
            waitUntil(timeoutMillis = 10_000) { host.closed }
            // Canceled is reported exactly once.
            assertEquals(listOf(GalnorenPaymentResult.Canceled), host.results)
        }
    }

    @Test
    fun bottomSheetHidesBeforeReportingCanceled() = withGateway {
        runComposeUiTest {
            val host = showSheet("ps-pay-demo", PaymentContainerType.BottomSheet)
            awaitText("Select payment method")
            // Freezing the clock stops the hide animation from finishing on its own.
            mainClock.autoAdvance = false
            onNodeWithContentDescription("Back").performClick()
            // Advances one frame, so the hide animation has started but cannot have ended.
            mainClock.advanceTimeByFrame()
            // The hide animation is running: nothing is reported yet.
            assertTrue(host.results.isEmpty() && !host.closed)
            // Letting the clock run again allows the animation to finish, and only then are
            // Canceled and the close reported.
            mainClock.autoAdvance = true
            waitUntil(timeoutMillis = 10_000) { host.closed }
            assertEquals(listOf(GalnorenPaymentResult.Canceled), host.results)
        }
    }

    @Test
    fun appearanceStylesTheSheet() = withGateway {
        runComposeUiTest {
            val appearance = GalnorenAppearance(
                colorPrimary = Color(0xFF0B8F3C),
                colorBackground = Color(0xFFFFF4E0),
                colorBorder = Color(0xFFFF0000),
                borderRadius = 20.dp,
            )
            showSheet("ps-pay-demo", appearance = appearance)
            awaitText("Select payment method")
            onNodeWithText("E-Wallet").performClick()
            onNodeWithText("Select e-wallet").performClick()
            onNodeWithText("OVO").performClick()
            textField(0).performTextInput("81234567890")
            // The button node is fetched once enabled, so its shape and bounds are read in the
            // final styled state.
            val button = onNodeWithText("Pay").assertIsEnabled().fetchSemanticsNode()
            val rounded = RoundedCornerShape(20.dp)
            // borderRadius 20.dp becomes a RoundedCornerShape(20.dp) on the button's semantics.
            assertEquals(rounded, button.config[SemanticsProperties.Shape])
            // The dropdown, found by its DropdownList role, gets the same shape.
            assertEquals(rounded, onNode(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.DropdownList)).fetchSemanticsNode().config[SemanticsProperties.Shape])
            // The last root is the dialog's own window, where the sheet is drawn.
            val pixels = onAllNodes(isRoot()).onLast().captureToImage().toPixelMap()
            val b = button.boundsInRoot
            // Inside the button beside its label, and on the sheet above it.
            assertEquals(appearance.colorPrimary, pixels[b.left.toInt() + 40, b.center.y.toInt()])
            assertEquals(appearance.colorBackground, pixels[b.left.toInt() + 40, b.top.toInt() - 4])
            // The phone text field's top border starts only past the host's corner radius.
            val f = textField(0).fetchSemanticsNode().boundsInRoot
            // 10 px in from the field's left edge, the top row is still inside the corner curve,
            // so it shows the sheet's background.
            assertEquals(appearance.colorBackground, pixels[f.left.toInt() + 10, f.top.toInt()])
            // 24 px in is past the curve, so the top row shows the border color.
            assertEquals(appearance.colorBorder, pixels[f.left.toInt() + 24, f.top.toInt()])
        }
    }
}
