/*
 * Shared test helpers. withGateway gives each test its own started gateway with the library's base
 * URL pointed at it, and removes both afterwards. showSheet mounts the sheet through its public
 * entry point and records each callback in a HostRecord. awaitText waits for text to appear in the
 * semantics tree. Tests call showSheet and awaitText inside runComposeUiTest, itself inside
 * withGateway, so that the gateway is up before the sheet asks for its session.
 */
package testing

import android.app.Application
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasText
import app.payment.PaymentContainerType
import co.galnoren.components.GalnorenPaymentSheet
import co.galnoren.components.data.model.GalnorenPaymentResult
import co.galnoren.components.ui.style.GalnorenAppearance
import gateway.StubGateway
import host.PaymentSessionHost
import org.robolectric.RuntimeEnvironment

/** A fresh stand-in gateway for one test, with the library's setting pointed at it. */
fun <T> withGateway(block: (StubGateway) -> T): T {
    // Each test gets a new gateway, so session state such as an expiry clock starts over every
    // time.
    val gateway = StubGateway()
    System.setProperty(PaymentSessionHost.BASE_URL_PROPERTY, gateway.start().toString())
    try {
        // The block's value is passed back, so an expression-bodied test returns whatever the
        // block returns.
        return block(gateway)
    } finally {
        // Runs even when the test fails, so no server or property outlives this test.
        gateway.shutdown()
        System.clearProperty(PaymentSessionHost.BASE_URL_PROPERTY)
    }
}

/** What a host app sees of the sheet: the results reported and whether it was closed. */
class HostRecord {
    val results = mutableListOf<GalnorenPaymentResult>()
    /**
     * Backed by Compose state, so setting it recomposes the content and is seen by waitUntil.
     */
    var closed by mutableStateOf(false)
}

/** Shows the sheet the way a host app does, through the public start. */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.showSheet(
    sessionKey: String,
    type: PaymentContainerType = PaymentContainerType.Dialog,
    appearance: GalnorenAppearance = GalnorenAppearance(),
): HostRecord {
    val record = HostRecord()
    val app: Application = RuntimeEnvironment.getApplication()
    setContent {
        CompositionLocalProvider(LocalContext provides app) {
            // Once onClose has run, the sheet leaves composition, as it would in a host app that
            // stops showing it.
            if (!record.closed) {
                GalnorenPaymentSheet(
                    type = type,
                    sessionKey = sessionKey,
                    publicKey = "pk-demo",
                    appearance = appearance,
                    onResult = { record.results += it },
                    onClose = { record.closed = true },
                )
            }
        }
    }
    // Returned straight after setContent. Callers wait on the record's fields for anything the
    // sheet reports later.
    return record
}

/**
 * Waits until at least one node's text matches, whole or as a substring, and fails once
 * timeoutMillis passes. The default limit is 10 s.
 */
@OptIn(ExperimentalTestApi::class)
fun ComposeUiTest.awaitText(text: String, substring: Boolean = false, timeoutMillis: Long = 10_000) =
    waitUntil(timeoutMillis = timeoutMillis) { onAllNodes(hasText(text, substring = substring)).fetchSemanticsNodes().isNotEmpty() }
