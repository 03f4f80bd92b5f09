// Stand-in for the payment gateway, for tests and the example: the sessions data file, card tokens and installments.
package gateway

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** A 4xx answer: {"error_code": ..., "message": ...}. */
internal class ApiError(val httpCode: Int, val errorCode: String, message: String) : Exception(message)

internal fun invalid(message: String) = ApiError(400, "INVALID_REQUEST", message)

internal fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString

internal fun jsonOf(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject().apply {
    for ((key, value) in pairs) add(key, toJson(value))
}

internal fun toJson(value: Any?): JsonElement = when (value) {
    null -> com.google.gson.JsonNull.INSTANCE
    is JsonElement -> value
    is BigDecimal -> JsonPrimitive(value.stripTrailingZeros().let { if (it.scale() < 0) it.setScale(0) else it })
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is List<*> -> JsonArray().apply { value.forEach { add(toJson(it)) } }
    else -> JsonPrimitive(value.toString())
}

/** One session of the data file; channels are already merged with the business's catalog. */
internal class SessionDef(val key: String, val business: String, val raw: JsonObject, val channels: List<JsonObject>, val uiGroups: JsonArray) {
    val paymentSessionId: String = raw.str("payment_session_id") ?: error("session $key: payment_session_id missing")
    val publicKey: String = raw.str("public_key") ?: error("session $key: public_key missing")
    val amount: BigDecimal = raw.get("amount")?.asBigDecimal ?: BigDecimal.ZERO
    val currency: String = raw.str("currency") ?: "IDR"
    val type: String = raw.str("session_type") ?: "PAY"
    val expiresInSeconds: Long? = raw.get("expires_in_seconds")?.asLong

    fun channel(code: String?): JsonObject? = channels.firstOrNull { it.str("channel_code") == code }
}

internal class GatewayData(root: JsonObject) {
    val sessions: Map<String, SessionDef>
    private val cardBins = root.getAsJsonArray("card_bins")?.map { it.asJsonObject }.orEmpty()
        .map { it.str("prefix")!! to it.str("country")!! }.sortedByDescending { it.first.length }
    private val defaultCountry = root.str("default_card_country") ?: "ID"
    private val installments = root.getAsJsonObject("installments") ?: JsonObject()

    init {
        val all = LinkedHashMap<String, SessionDef>()
        for (b in root.getAsJsonArray("businesses").map { it.asJsonObject }) {
            val catalog = b.getAsJsonArray("channels")?.associate { it.asJsonObject.str("channel_code")!! to it.asJsonObject }.orEmpty()
            val groups = b.getAsJsonArray("channel_ui_groups") ?: JsonArray()
            for (s in b.getAsJsonArray("sessions").map { it.asJsonObject }) {
                val key = s.str("id")!!
                val channels = s.getAsJsonArray("payment_channels").map { entry ->
                    val code = if (entry.isJsonPrimitive) entry.asString else entry.asJsonObject.str("channel_code")!!
                    val merged = catalog[code]?.deepCopy() ?: JsonObject()
                    if (entry.isJsonObject) entry.asJsonObject.entrySet().forEach { (k, v) -> merged.add(k, v) }
                    require(merged.str("kind") in setOf("redirect", "virtual_account", "qr")) { "session $key, channel $code: bad kind" }
                    merged
                }
                val used = channels.map { it.str("ui_group") }.toSet()
                val sessionGroups = JsonArray().apply { groups.filter { it.asJsonObject.str("id") in used }.forEach { add(it) } }
                all[key] = SessionDef(key, b.str("name") ?: "", s, channels, sessionGroups)
            }
        }
        sessions = all
    }

    /**
     * Card digits from a client token: AES/GCM, key SHA-256("publicKey:paymentSessionId"), URL-safe Base64 of IV + ciphertext.
     * A card lookup takes a partial number (minDigits 6), as the client looks cards up while they are typed.
     */
    fun decryptCard(session: SessionDef, token: String, minDigits: Int = 12): String {
        val digits = try {
            val bytes = Base64.getUrlDecoder().decode(token.trim())
            val key = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("${session.publicKey}:${session.paymentSessionId}".toByteArray()), "AES")
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 0, 12))
            String(cipher.doFinal(bytes, 12, bytes.size - 12)).filter { it != ' ' && it != '-' }
        } catch (e: IllegalArgumentException) {
            null
        } catch (e: GeneralSecurityException) {
            null
        }
        if (digits == null || !digits.matches(Regex("\\d{$minDigits,19}"))) throw ApiError(400, "INVALID_CARD", "The card token cannot be read")
        return digits
    }

    fun schemes(digits: String): List<String> {
        val two = digits.take(2).toInt()
        val four = digits.take(4).toInt()
        return when {
            digits.startsWith("4") -> listOf("VISA")
            two in 51..55 || four in 2221..2720 -> listOf("MASTERCARD")
            two == 34 || two == 37 -> listOf("AMEX")
            two == 35 -> listOf("JCB")
            else -> emptyList()
        }
    }

    fun country(digits: String): String = cardBins.firstOrNull { digits.startsWith(it.first) }?.second ?: defaultCountry

    /** Plans for the amount, or none below the currency's minimum (or for a currency without one). */
    fun installmentPlans(amount: BigDecimal, currency: String): List<JsonObject> {
        val min = installments.getAsJsonObject("min_amount")?.get(currency)?.asBigDecimal ?: return emptyList()
        if (amount < min) return emptyList()
        return installments.getAsJsonArray("plans")?.map { it.asJsonObject }.orEmpty().map { plan ->
            val terms = plan.get("terms").asInt
            val rate = plan.get("interest_rate")?.asBigDecimal ?: BigDecimal.ZERO
            val total = amount.multiply(BigDecimal.ONE + rate.movePointLeft(2)).setScale(2, RoundingMode.HALF_UP)
            jsonOf(
                "interval" to "MONTH", "interval_count" to 1, "terms" to terms,
                "installment_amount" to total.divide(BigDecimal(terms), 2, RoundingMode.HALF_UP),
                "total_amount" to total, "description" to "$terms months", "interest_rate" to rate.toDouble(),
            )
        }
    }

    companion object {
        fun load(): GatewayData {
            val url = StubGateway::class.java.getResource("/gateway/sessions.json") ?: error("gateway/sessions.json is not on the class path")
            return GatewayData(url.openStream().reader().use { JsonParser.parseReader(it).asJsonObject })
        }
    }
}
