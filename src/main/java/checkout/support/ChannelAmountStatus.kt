/*
 * Top-level shortcuts that forward to ChannelAvailability, FormFieldValues and CountryLookup, so
 * Kotlin callers need no object prefix; the enum lists the amount outcomes.
 */
package checkout.support

import co.galnoren.components.data.model.BffChannel
import co.galnoren.components.data.model.BffSessionType
import co.galnoren.components.data.model.ChannelFormField
import co.galnoren.components.data.model.Country
import java.math.BigDecimal

enum class ChannelAmountStatus { AVAILABLE, AMOUNT_BELOW_MIN, AMOUNT_ABOVE_MAX }

fun checkAvailability(channel: BffChannel, amount: BigDecimal?, sessionType: BffSessionType?) =
    ChannelAvailability.checkAvailability(channel, amount, sessionType)

fun channelPropertyText(field: ChannelFormField): String = FormFieldValues.channelPropertyText(field)

/**
 * As an extension on Country.Companion it is called as Country.findByCode(code).
 */
fun Country.Companion.findByCode(code: String): Country? = CountryLookup.findByCode(code)
