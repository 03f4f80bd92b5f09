/*
 * Unit tests for channel combining, request building and group ordering. The first test merges a
 * save-capable channel with its plain twin of the same brand and UI group into one entry under the
 * plain code. Two non-save channels of one brand stay separate. The second test checks how form
 * values become nested channel properties, and the third checks group order.
 */
package app.payment

import app.payment.order.groupChannels
import co.galnoren.components.GalnorenComponentsPaymentType
import co.galnoren.components.GalnorenComponentsPaymentType.CARDS
import co.galnoren.components.GalnorenComponentsPaymentType.EWALLET
import co.galnoren.components.GalnorenComponentsPaymentType.VIRTUAL_ACCOUNT
import co.galnoren.components.data.model.BffChannel
import co.galnoren.components.data.model.BffChannelUiGroup
import co.galnoren.components.data.model.ChannelFormField
import co.galnoren.components.data.model.FieldType
import co.galnoren.components.data.model.InstallmentPlan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ChannelCombinerTest {
    /**
     * Builds a minimal channel. The brand defaults to the code, so channels share a brand only
     * when it is given explicitly.
     */
    private fun channel(code: String, group: String, type: GalnorenComponentsPaymentType, allowSave: Boolean = false, brand: String = code) =
        BffChannel(channelCode = code, brandName = brand, uiGroup = group, pmType = type, allowSave = allowSave)

    @Test
    fun saveAndNonSavePairShowsAsOneAndOtherChannelsPassThrough() {
        val save = channel("DANA_SAVE", "EWALLET", EWALLET, allowSave = true, brand = "DANA")
        val plain = channel("DANA", "EWALLET", EWALLET, brand = "DANA")
        val twinA = channel("VA_A", "VA", VIRTUAL_ACCOUNT, brand = "BANK")
        val twinB = channel("VA_B", "VA", VIRTUAL_ACCOUNT, brand = "BANK")
        val result = ChannelCombiner.combineChannels(listOf(save, plain, twinA, twinB))
        assertEquals(listOf("DANA", "VA_A", "VA_B"), result.channels.map { it.channelCode })
        // The entry maps the shown code to the pair in (save, plain) order; the two non-save
        // channels get no entry.
        assertEquals(mapOf("DANA" to ChannelVariantChannels(save, plain)), result.variantsByDisplayCode)
    }

    @Test
    fun requestNestsPropertiesAndFormatsPhoneExpiryAndInstallments() {
        val fields = listOf(
            ChannelFormField("Phone", FieldType.PhoneNumber, "customer.mobile"),
            ChannelFormField("Card", FieldType.CardNumber, "card.number"),
            ChannelFormField("Expiry", FieldType.CardExpiry, listOf("card.expiry_month", "card.expiry_year")),
            ChannelFormField("Installment", FieldType.Installment, listOf("installment.count", "installment.interval")),
            ChannelFormField("Hidden", FieldType.Text, "hidden"),
        )
        // A single monthly plan with count 3, matching the submitted installment.count, so the
        // request fills interval in as MONTH.
        val plans = listOf(InstallmentPlan("MONTH", 1, 3, null, null, null, 0.0))
        // enabledFields drops the last field, so the "hidden" value is left out of the request
        // even though formValues holds it.
        val request = ChannelCombiner.buildRequest(
            channelCode = "CARDS",
            currency = "IDR",
            locale = "id-ID",
            referenceId = "ps-1",
            formValues = mapOf(
                "customer.mobile" to "81234567890", "customer.mobile_country_code" to "ID",
                "card.number" to "4111 1111 1111 1111", "card.expiry_month" to "0728",
                "installment.count" to "3", "hidden" to "x",
            ),
            fields = fields,
            savePaymentMethod = false,
            installmentPlans = plans,
            enabledFields = fields.dropLast(1),
        )
        // Expected conversions: country code ID puts +62 before the mobile number, and spaces are
        // stripped from the card number. Expiry 0728 splits into month 07 and year 2028, and the
        // count becomes the Int 3. The country code key itself does not appear in the output.
        assertEquals(
            mapOf(
                "customer" to mapOf("mobile" to "+6281234567890"),
                "card" to mapOf("number" to "4111111111111111", "expiry_month" to "07", "expiry_year" to "2028"),
                "installment" to mapOf("count" to 3, "interval" to "MONTH"),
            ),
            request.channelProperties,
        )
        // With savePaymentMethod false, the request carries null rather than false.
        assertNull(request.savePaymentMethod)
    }

    @Test
    fun groupsFollowHostTypesThenSessionGroupOrder() {
        val channels = listOf(
            channel("VA_A", "va", VIRTUAL_ACCOUNT), channel("CARD", "cards", CARDS),
            channel("OVO", "wallet", EWALLET), channel("VA_B", "va2", VIRTUAL_ACCOUNT),
        )
        val groups = listOf(BffChannelUiGroup("va2", "Other banks"), BffChannelUiGroup("va", "Banks"))
        // Host type order is VIRTUAL_ACCOUNT, then CARDS. EWALLET is not listed, so the wallet
        // group is absent from both results. Within the virtual account type, the session group
        // list puts va2 before va.
        val (byGroup, order) = groupChannels(channels, listOf(VIRTUAL_ACCOUNT, CARDS), groups, GalnorenComponentsPaymentType.SUPPORTED)
        assertEquals(listOf("va2", "va", "cards"), order)
        assertEquals(setOf("va", "va2", "cards"), byGroup.keys)
    }
}
