/*
 * Checks the payment rules that sit below the sheet's UI. It covers how one poll response becomes
 * reported results, a close and a message, and which gateway action a submission keeps. It also
 * covers how an unparseable poll answer ends polling, how the error interceptor turns error bodies
 * into bus events, card lookups across quick edits, and the tagged-value reader. The helpers react
 * and submitWith each build a view model, drive one step to completion and hand back what it left
 * behind. Tests that talk to a server point PaymentSessionHost.BASE_URL_PROPERTY at it and clear
 * the property in finally, so the next test never inherits the address.
 */
package app.payment

import androidx.compose.runtime.mutableStateOf
import app.data.SessionHolder
import app.errors.ApiErrorParser
import app.format.extractTaggedValue
import app.mapping.PlainUiText
import app.payment.card.CardNumberChanged
import app.payment.card.CardPaymentViewModel
import app.payment.card.ConfigureSession
import co.galnoren.components.data.model.BffSession
import co.galnoren.components.data.model.GalnorenPaymentResult
import co.galnoren.components.data.model.PaymentRequestStatus
import co.galnoren.components.data.model.PaymentSessionStatus
import co.galnoren.components.data.model.PollPaymentRequest
import co.galnoren.components.data.model.PollResponse
import core.ErrorEventBus
import errors.ErrorInterceptor
import host.PaymentSessionHost
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import store.SessionStore
import testing.withGateway

/**
 * Robolectric supplies the Application that RuntimeEnvironment.getApplication() returns, which
 * gives the poll step a context and the generic message its string resource.
 */
@RunWith(RobolectricTestRunner::class)
class PaymentRulesTest {

    /**
     * Holds the results passed to onResult in call order, whether onClose ran, and the last value
     * the step left in the message state.
     */
    private class Reaction(val results: List<GalnorenPaymentResult>, val closed: Boolean, val message: String?)

    /** What PollStatusLambda does with one poll response. */
    private fun react(session: PaymentSessionStatus?, request: PaymentRequestStatus?, failureCode: String? = null): Reaction {
        /**
         * A fresh SessionHolder and bus on every call keep one branch's outcome from leaking into
         * the next.
         */
        val vm = PaymentChannelViewModel(SessionHolder(core.SessionConfig(ErrorEventBus()), null), ErrorEventBus())
        /**
         * The session id "psess" and the request's channel code are the values the Success
         * assertion expects to get back.
         */
        val poll = PollResponse(
            session = BffSession(paymentSessionId = "psess", status = session),
            paymentRequest = PollPaymentRequest(channelCode = "BCA_VA", status = request, failureCode = failureCode),
        )
        val results = mutableListOf<GalnorenPaymentResult>()
        var closed = false
        /**
         * Starts as null, so a non-null value after the call can only have been set by the poll
         * step.
         */
        val message = mutableStateOf<String?>(null)
        /**
         * runBlocking returns only after the block and any children it launched have finished, so
         * results, closed and message are final when read.
         */
        runBlocking {
            // The arguments are, in order: the view model, a result sink, a close sink, a context,
            // a state already holding the poll response, and the message state. The trailing ()
            // runs the step once.
            PollStatusLambda(vm, { results += it }, { closed = true }, RuntimeEnvironment.getApplication(),
                mutableStateOf(PaymentState(pollResponse = poll)), message)()
        }
        return Reaction(results, closed, message.value)
    }

    @Test
    fun pollStatusBranches() {
        // A completed session wins over a failed request; the channel falls back to the request's.
        react(PaymentSessionStatus.COMPLETED, PaymentRequestStatus.FAILED, "CARD_DECLINED").let {
            // Success carries the session id together with the request's channel code.
            assertEquals(listOf(GalnorenPaymentResult.Success("psess", "BCA_VA")), it.results)
            assertEquals(true, it.closed)
        }
        react(PaymentSessionStatus.ACTIVE, PaymentRequestStatus.CANCELED).let {
            assertEquals(listOf(GalnorenPaymentResult.Canceled), it.results)
            assertEquals(true, it.closed)
        }
        react(PaymentSessionStatus.EXPIRED, PaymentRequestStatus.REQUIRES_ACTION).let {
            assertEquals(listOf(GalnorenPaymentResult.Expired), it.results)
            assertEquals(true, it.closed)
        }
        // Neither status is final, so nothing is reported and the close sink is never called.
        react(PaymentSessionStatus.ACTIVE, PaymentRequestStatus.PENDING).let {
            assertEquals(emptyList<GalnorenPaymentResult>(), it.results)
            assertEquals(false, it.closed)
        }
    }

    @Test
    fun failedPollShowsMessageForItsCodeAndKeepsSheetOpen() {
        // The code is matched trimmed and case-blind, and reported trimmed.
        react(PaymentSessionStatus.ACTIVE, PaymentRequestStatus.FAILED, " insufficient_balance ").let {
            assertEquals("Insufficient balance", it.message)
            val failed = it.results.single() as GalnorenPaymentResult.Failed
            // Compares the code and the message as one pair, so a mismatch in either one fails a
            // single assertion.
            assertEquals("insufficient_balance" to "Insufficient balance", failed.errorCode to failed.errorMessage)
            assertEquals(false, it.closed)
        }
        // An unknown or missing code gets the generic message and is reported as UNKNOWN.
        react(PaymentSessionStatus.ACTIVE, PaymentRequestStatus.FAILED, null).let {
            // Reads the generic text from the library's resources, so this check follows any
            // change to that string.
            val generic = RuntimeEnvironment.getApplication().getString(co.galnoren.components.R.string.sessionpayment_token_status_failed_subtext)
            assertEquals(generic, it.message)
            assertEquals("UNKNOWN", (it.results.single() as GalnorenPaymentResult.Failed).errorCode)
        }
    }

    /** Submits against a gateway whose payment request answer is [answer]; returns the state after. */
    private fun submitWith(answer: String): PaymentState {
        // Every request gets an answer. Only paths containing "payment_requests" receive the given
        // body, and all other paths receive "{}".
        val server = MockWebServer()
        server.setDispatcher(object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) =
                if (request.path.contains("payment_requests")) MockResponse().setBody(answer) else MockResponse().setBody("{}")
        })
        server.start()
        // Set before the view model is built and the submit runs, so their requests reach this
        // server.
        System.setProperty(PaymentSessionHost.BASE_URL_PROPERTY, server.url("/").toString())
        try {
            // Unlike react, this uses the shared session holder and the host's error events, as
            // the sheet does.
            val vm = PaymentChannelViewModel(SessionStore.sessionHolder.value, PaymentSessionHost.errorEvents.value)
            vm.publicKey = "pk-demo"
            vm.sessionAuthKey = "ps-x"
            vm.paymentSessionId = "psess"
            // Blocks until the submit returns, so the state read below holds what the submission
            // chose.
            runBlocking { PaymentSubmitCoroutine(vm, "BCA_VA", emptyMap(), emptyList(), false, null).submit() }
            // Polling is stopped before the state is read and before finally shuts the server
            // down.
            vm.stopPolling()
            return vm.state.value
        } finally {
            // Runs even when the submit throws, so the property and the server never outlive this
            // call.
            System.clearProperty(PaymentSessionHost.BASE_URL_PROPERTY)
            server.shutdown()
        }
    }

    @Test
    fun submitPrefersRedirectThenVirtualAccountOrQrAction() {
        val va = """{"type":"PRESENT_TO_CUSTOMER","descriptor":"VIRTUAL_ACCOUNT_NUMBER","value":"8801"}"""
        val other = """{"type":"PRESENT_TO_CUSTOMER","descriptor":"PAYMENT_CODE","value":"CODE"}"""
        // The virtual-account action comes first in the list, yet the redirect is kept and the
        // display action stays null, so the redirect wins.
        submitWith("""{"status":"REQUIRES_ACTION","actions":[$va,{"type":"REDIRECT_CUSTOMER","descriptor":"WEB_URL","value":"https://pay"}]}""").let {
            assertEquals("https://pay", it.paymentActionRedirect?.value)
            assertNull(it.presentToCustomerPaymentAction)
        }
        // A redirect without a URL is ignored; a virtual account number beats another display action.
        submitWith("""{"status":"REQUIRES_ACTION","actions":[{"type":"REDIRECT_CUSTOMER","descriptor":"WEB_URL"},$other,$va]}""").let {
            assertNull(it.paymentActionRedirect)
            // The payment-code action comes before the virtual-account one, yet the
            // virtual-account value "8801" is the one kept.
            assertEquals("8801", it.presentToCustomerPaymentAction?.value)
        }
    }

    @Test
    fun pollAnswerThatDoesNotParseEndsPollingWithAnError() {
        val server = MockWebServer()
        // Only one answer is queued: a JSON array where the poller reads an object.
        server.enqueue(MockResponse().setBody("[]"))
        server.start()
        System.setProperty(PaymentSessionHost.BASE_URL_PROPERTY, server.url("/").toString())
        try {
            val vm = PaymentChannelViewModel(SessionStore.sessionHolder.value, PaymentSessionHost.errorEvents.value)
            // Starting with isLoading true means the false asserted below can only come from the
            // poller clearing it.
            vm._state.value = PaymentState(isLoading = true)
            // Runs in the runBlocking scope and returns once the unparseable answer has ended
            // polling.
            runBlocking { PaymentStatusPoller(vm, "ps-x", null).run(this) }
            assertEquals(false, vm.state.value.isLoading)
            assertNotNull(vm.state.value.errorMessage)
        } finally {
            System.clearProperty(PaymentSessionHost.BASE_URL_PROPERTY)
            server.shutdown()
        }
    }

    @Test
    fun errorBodyBecomesBusEventWithNestedMessagePreferred() {
        val server = MockWebServer()
        // Answers are served in queue order: nested and top messages, top message only, a non-JSON
        // 502, and one for the manual-handling request.
        server.enqueue(MockResponse().setResponseCode(400).setBody("""{"error_code":"E1","message":"top","error_content":{"message":"nested"}}"""))
        server.enqueue(MockResponse().setResponseCode(400).setBody("""{"error_code":"E2","message":"only top"}"""))
        server.enqueue(MockResponse().setResponseCode(502).setBody("<html>Bad gateway</html>"))
        server.enqueue(MockResponse().setResponseCode(400).setBody("""{"error_code":"E3","message":"manual"}"""))
        server.start()
        val bus = ErrorEventBus()
        // The interceptor under test sits on a plain client, so no other layer touches the
        // responses.
        val client = OkHttpClient.Builder().addInterceptor(ErrorInterceptor(bus)).build()
        val events = mutableListOf<Pair<String?, String?>>()
        val parsed = mutableListOf<String?>()
        runBlocking {
            // UNDISPATCHED starts collecting at once, before the first request, so no event is
            // emitted before the collector subscribes.
            val collector = launch(start = CoroutineStart.UNDISPATCHED) {
                // Records the error code with the PlainUiText's text. The cast fails the test if
                // another text type arrives.
                bus.events.collect { events += it.first to (it.second as PlainUiText).text }
            }
            repeat(3) {
                // The body stays readable for the caller after the interceptor has read it.
                client.newCall(Request.Builder().url(server.url("/")).build()).execute().use { parsed += ApiErrorParser.parse(it.body()!!)?.errorCode }
            }
            // The fourth answer also has an error body, but the header marks it for manual
            // handling. Only three events are expected.
            client.newCall(Request.Builder().url(server.url("/")).header("HANDLE_ERROR_MANUALLY_HEADER", "true").build()).execute().close()
            // Lets the collector take the last event before it is cancelled.
            yield()
            collector.cancel()
        }
        server.shutdown()
        // E1 reports "nested" over "top". E2 has only a top message. The HTML body cannot be
        // parsed, so it yields code "0" and the fallback text.
        assertEquals(listOf("E1" to "nested", "E2" to "only top", "0" to "Failed to parse error message"), events)
        // The parser finds no code in the HTML body, so it gives null.
        assertEquals(listOf("E1", "E2", null), parsed)
    }

    @Test
    fun cardLookupCancelledByTheNextDigitKeepsTheDetailsShown() = withGateway {
        val vm = CardPaymentViewModel(SessionStore.sessionHolder.value)
        vm.handleEvent(ConfigureSession("ps-pay-demo", "pk-demo", "psess_pay_demo_001"))
        vm.handleEvent(CardNumberChanged("3566002020360505"))
        val start = System.currentTimeMillis()
        // Polls every 50 ms for up to 10 s until the first lookup fills in the details.
        while (vm.state.value.cardDetails == null && System.currentTimeMillis() - start < 10_000) Thread.sleep(50)
        assertNotNull(vm.state.value.cardDetails)
        // The second digit cancels the first one's lookup while it waits.
        vm.handleEvent(CardNumberChanged("35660020203605"))
        vm.handleEvent(CardNumberChanged("356600202036050"))
        // A short wait for the later lookup, after which the earlier details must still be shown.
        Thread.sleep(100)
        assertNotNull(vm.state.value.cardDetails)
    }

    @Test
    fun taggedValueReaderStopsAtANegativeLength() {
        // Reads the value "abc" for tag "1".
        assertEquals("abc", extractTaggedValue("0103abc", "1"))
        // The same value bytes with a negative length field give null instead of a value.
        assertNull(extractTaggedValue("01-1abc", "1"))
    }
}
