// Stand-in for the payment gateway, for tests and the example: an in-process HTTP server over sessions.json.
package gateway

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.security.MessageDigest
import java.util.UUID

/** The gateway's sessions and payment requests, in memory; every call is served under one lock. */
class StubGateway {
    private class SessionState(var status: String, var succeededChannel: String? = null)

    private class PaymentRequestState(val id: String, val sessionKey: String, val channelCode: String, val tokenRequestId: String?) {
        var status = "REQUIRES_ACTION"
        var failureCode: String? = null
    }

    private val data = GatewayData.load()
    private val states = data.sessions.mapValues { SessionState(it.value.raw.str("status") ?: "ACTIVE") }
    private val requests = LinkedHashMap<String, PaymentRequestState>()
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val server = MockWebServer()
    private var startedAt = System.currentTimeMillis()
    private var baseUrl: HttpUrl? = null

    /** Starts on 127.0.0.1 (port 0: any free port) and returns the base URL, ending in "/". */
    @JvmOverloads
    fun start(port: Int = 0): HttpUrl {
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@StubGateway) { serve(request) }
        })
        server.start(InetAddress.getByName("127.0.0.1"), port)
        startedAt = System.currentTimeMillis()
        return HttpUrl.Builder().scheme("http").host("127.0.0.1").port(server.port).build().also { baseUrl = it }
    }

    fun shutdown() = server.shutdown()

    private fun serve(request: RecordedRequest): MockResponse {
        val url = request.requestUrl ?: return errorResponse(ApiError(400, "INVALID_REQUEST", "No request URL"))
        val path = url.pathSegments().filter { it.isNotEmpty() }
        val route = "${request.method} " + path.joinToString("/")
        return try {
            when {
                route == "POST api/sessions/payment_requests" -> json(createRequest(body(request), token = false))
                route == "POST api/sessions/payment_tokens" -> json(createRequest(body(request), token = true))
                route.matches(Regex("GET api/sessions/[^/]+")) -> json(sessionResponse(path[2]))
                route.matches(Regex("POST api/sessions/[^/]+/card_info")) -> json(cardInfo(path[2], body(request)))
                route.matches(Regex("POST api/sessions/[^/]+/payment_options")) -> json(paymentOptions(path[2], body(request)))
                route.matches(Regex("GET api/sessions/[^/]+/poll")) -> json(poll(path[2], url.queryParameter("token_request_id")))
                route.matches(Regex("POST api/sessions/[^/]+/payment_requests/[^/]+/simulate")) -> json(simulate(path[2], path[4], body(request)))
                route.matches(Regex("GET redirect/[^/]+")) -> redirectPage(path[1])
                else -> throw ApiError(404, "NOT_FOUND", "No endpoint for $route")
            }
        } catch (e: ApiError) {
            errorResponse(e)
        } catch (e: RuntimeException) {
            // Gson's JsonParseException, IllegalStateException, ClassCastException and the like: a malformed body.
            if (e is JsonParseException || e is IllegalStateException || e is ClassCastException || e is UnsupportedOperationException || e is NumberFormatException) {
                errorResponse(invalid("Malformed request: ${e.message}"))
            } else throw e
        }
    }

    private fun json(body: JsonElement) =
        MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json").setBody(gson.toJson(body))

    private fun errorResponse(e: ApiError) = MockResponse().setResponseCode(e.httpCode).setHeader("Content-Type", "application/json")
        .setBody(gson.toJson(jsonOf("error_code" to e.errorCode, "message" to e.message)))

    private fun body(request: RecordedRequest): JsonObject {
        val parsed = JsonParser.parseString(request.body.readUtf8())
        if (!parsed.isJsonObject) throw invalid("The body must be a JSON object")
        return parsed.asJsonObject
    }

    /** The session's definition, after applying its expiry (which also expires its pending requests). */
    private fun session(key: String): SessionDef {
        val def = data.sessions[key] ?: throw ApiError(404, "SESSION_NOT_FOUND", "Session $key not found")
        val state = states.getValue(key)
        val expiry = def.expiresInSeconds
        if (expiry != null && state.status == "ACTIVE" && System.currentTimeMillis() - startedAt >= expiry * 1000) {
            state.status = "EXPIRED"
            requests.values.filter { it.sessionKey == key && it.status == "REQUIRES_ACTION" }.forEach { it.status = "EXPIRED" }
        }
        return def
    }

    private fun sessionJson(def: SessionDef) = jsonOf(
        "id" to def.key, "payment_session_id" to def.paymentSessionId, "amount" to def.amount,
        "currency" to def.currency, "country" to def.raw.str("country"), "session_type" to def.type,
        "allow_save_payment_method" to (def.raw.str("allow_save_payment_method") ?: "DISABLED"),
        "status" to states.getValue(def.key).status,
    )

    /** A channel as clients see it: the data file's object without the gateway-only keys. */
    private fun channelJson(channel: JsonObject?): JsonElement? =
        channel?.deepCopy()?.apply { listOf("kind", "descriptor", "failure_code").forEach { remove(it) } }

    private fun succeededChannel(def: SessionDef): JsonElement? = states.getValue(def.key).succeededChannel?.let { channelJson(def.channel(it)) }

    private fun sessionResponse(key: String): JsonObject {
        val def = session(key)
        return jsonOf(
            "session" to sessionJson(def), "business" to jsonOf("name" to def.business),
            "payment_channels" to def.channels.map { channelJson(it) }, "channel_ui_groups" to def.uiGroups,
            "succeeded_channel" to succeededChannel(def),
        )
    }

    private fun createRequest(body: JsonObject, token: Boolean): JsonObject {
        val key = body.str("reference_id") ?: throw invalid("reference_id is required")
        val def = session(key)
        val code = body.str("channel_code") ?: throw invalid("channel_code is required")
        val channel = def.channel(code) ?: throw invalid("Channel $code is not offered in session $key")
        val status = states.getValue(key).status
        if (status != "ACTIVE") throw ApiError(400, "SESSION_NOT_ACTIVE", "Session $key is $status")
        if (token && def.type != "SAVE") throw invalid("Session $key is not a SAVE session")
        if (!token && def.type == "SAVE") throw invalid("Session $key is a SAVE session; use payment_tokens")
        val props = body.get("channel_properties")
        if (props != null && !props.isJsonNull && !props.isJsonObject) throw invalid("channel_properties must be an object")
        if (!token) {
            val min = channel.get("min_amount")?.asBigDecimal
            val max = channel.get("max_amount")?.asBigDecimal
            if ((min != null && def.amount < min) || (max != null && def.amount > max)) {
                throw invalid("Amount ${def.amount} is outside the limits of channel $code")
            }
        }
        val request = PaymentRequestState("pr-" + newId(), key, code, if (token) "str-" + newId() else null)
        requests[request.id] = request
        return jsonOf(
            "payment_request_id" to request.id, "status" to request.status,
            "actions" to listOf(action(def, channel, request, props?.toString() ?: "")),
        ).apply { request.tokenRequestId?.let { addProperty("session_token_request_id", it) } }
    }

    private fun newId() = UUID.randomUUID().toString().replace("-", "").take(20)

    private fun action(def: SessionDef, channel: JsonObject, request: PaymentRequestState, props: String): JsonObject {
        val brand = channel.str("brand_name") ?: request.channelCode
        val amount = toJson(def.amount).asString
        return when (channel.str("kind")) {
            "virtual_account" -> {
                val hash = MessageDigest.getInstance("SHA-256").digest("${request.id}|${request.channelCode}|$props".toByteArray())
                val number = "88" + hash.take(12).joinToString("") { ((it.toInt() and 0xff) % 10).toString() }
                jsonOf(
                    "type" to "PRESENT_TO_CUSTOMER", "descriptor" to "VIRTUAL_ACCOUNT_NUMBER", "value" to number,
                    "title" to "Transfer to virtual account", "subtitle" to "Pay ${def.currency} $amount to $brand account $number",
                    "instructions" to listOf(
                        jsonOf("title" to "ATM", "content" to listOf(
                            jsonOf("text" to "Insert your $brand card, choose Transfer, then Virtual Account."),
                            jsonOf("text" to "Enter $number and confirm the amount of ${def.currency} $amount."),
                        )),
                        jsonOf("title" to "Mobile banking", "content" to listOf(
                            jsonOf("text" to "Open the $brand app and choose Virtual Account."),
                            jsonOf("text" to "Enter $number and confirm the amount of ${def.currency} $amount."),
                        )),
                    ),
                )
            }
            "qr" -> jsonOf(
                "type" to "PRESENT_TO_CUSTOMER", "descriptor" to "QR_STRING",
                "value" to "STUBQR|merchant=${def.business}|pr=${request.id}|amount=$amount|currency=${def.currency}",
            )
            else -> jsonOf(
                "type" to "REDIRECT_CUSTOMER", "descriptor" to (channel.str("descriptor") ?: "WEB_URL"),
                "value" to "${baseUrl}redirect/${request.id}",
            )
        }
    }

    private fun cardInfo(key: String, body: JsonObject): JsonObject {
        val def = session(key)
        val digits = data.decryptCard(def, body.str("card_data") ?: throw invalid("card_data is required"), minDigits = 6)
        return jsonOf("schemes" to data.schemes(digits), "country_codes" to listOf(data.country(digits)))
    }

    private fun paymentOptions(key: String, body: JsonObject): JsonObject {
        val def = session(key)
        if (body.str("payment_type") != "CARDS") throw invalid("payment_type must be CARDS")
        val token = body.getAsJsonObject("card")?.str("card_number") ?: throw invalid("card.card_number is required")
        data.decryptCard(def, token)
        return jsonOf(
            "amount" to def.amount, "currency" to def.currency,
            "installment_plans" to data.installmentPlans(def.amount, def.currency),
        )
    }

    private fun requestJson(request: PaymentRequestState) = jsonOf(
        "payment_request_id" to request.id, "channel_code" to request.channelCode,
        "status" to request.status, "failure_code" to request.failureCode,
    )

    private fun poll(key: String, tokenRequestId: String?): JsonObject {
        val def = session(key)
        val mine = requests.values.filter { it.sessionKey == key }
        val request = mine.lastOrNull { tokenRequestId != null && (it.tokenRequestId == tokenRequestId || it.id == tokenRequestId) }
            ?: mine.lastOrNull()
        return jsonOf(
            "session" to sessionJson(def), "payment_request" to request?.let { requestJson(it) },
            "succeeded_channel" to succeededChannel(def),
        )
    }

    private fun simulate(key: String, requestId: String, body: JsonObject): JsonObject {
        val def = session(key)
        val request = requests[requestId]?.takeIf { it.sessionKey == key }
            ?: throw ApiError(404, "PAYMENT_REQUEST_NOT_FOUND", "Payment request $requestId not found")
        body.str("channel_code")?.let { if (it != request.channelCode) throw invalid("Payment request $requestId is for ${request.channelCode}, not $it") }
        if (request.status != "REQUIRES_ACTION") throw invalid("Payment request $requestId is ${request.status}")
        val failure = def.channel(request.channelCode)?.str("failure_code")
        if (failure != null) {
            request.status = "FAILED"
            request.failureCode = failure
        } else {
            request.status = "SUCCEEDED"
            states.getValue(key).apply { status = "COMPLETED"; succeededChannel = request.channelCode }
        }
        return requestJson(request)
    }

    private fun redirectPage(requestId: String): MockResponse {
        val request = requests[requestId]
        val text = if (request == null) "Unknown payment request $requestId." else
            "Payment request ${request.id} (${request.channelCode}) is ${request.status}. You can return to the app."
        return MockResponse().setResponseCode(if (request == null) 404 else 200).setHeader("Content-Type", "text/html; charset=utf-8")
            .setBody("<!DOCTYPE html><html><head><title>Stub gateway</title></head><body><h1>Stub payment gateway</h1><p>$text</p></body></html>")
    }
}
