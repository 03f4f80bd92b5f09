/*
 * Fills country values into a shared snapshot map from the first country code on the card details,
 * but only when that code matches a known Country. It walks each field that has a property key. A
 * country-select field takes the code under its own key. A phone-number field takes it under a
 * derived companion key. Each write is followed by a call to the current onValueChange callback
 * with a copy of the whole map.
 */
package app.dynamicform

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import checkout.support.FormFieldValues
import checkout.support.findByCode
import co.galnoren.components.data.model.CardDetails
import co.galnoren.components.data.model.ChannelFormField
import co.galnoren.components.data.model.Country
import co.galnoren.components.data.model.FieldType

/**
 * Auto-fills the country code fields based on the first country code of the card details.
 */
internal class CountryCodeAutofill(
    private val cardDetails: CardDetails?,
    private val fields: List<ChannelFormField>,
    private val values: SnapshotStateMap<String, String>,
    private val onValueChange: State<(Map<String, String>) -> Unit>,
) {
    fun autofill() {
        if (cardDetails != null && cardDetails.countryCodes.isNotEmpty()) {
            // Only the first code is used, and an unknown code leaves every field untouched.
            val country = cardDetails.countryCodes.firstOrNull()?.let { Country.findByCode(it) }
            if (country != null) {
                fields.forEach { field ->
                    val pp = FormFieldValues.channelPropertyText(field)
                    // A field without a property key has no map entry to fill, so it is skipped.
                    if (pp.isEmpty()) return@forEach

                    if (field.type is FieldType.CountrySelect) {
                        // A country already chosen is kept; the country fills only an absent or
                        // empty entry (FieldInitializer seeds every field with "").
                        if (values[pp].isNullOrEmpty()) {
                            values[pp] = country.code
                            // The lambda is read from the State at call time, so it receives a
                            // copy of the map once for each field that is filled.
                            onValueChange.value(values.toMap())
                        }
                    } else if (field.type is FieldType.PhoneNumber) {
                        val phoneKey = pp
                        // For a key of phone this gives phone_country_code, the same key that
                        // FieldInitializer seeds.
                        val countryKey = "${pp}_country_code"
                        val currentValue = values[phoneKey]?.toString() ?: ""
                        // Fills only when the phone number is blank and the country-code key is
                        // wholly absent; an existing empty entry blocks the fill.
                        if (currentValue.isBlank() && !values.containsKey(countryKey)) {
                            values[countryKey] = country.code
                            onValueChange.value(values.toMap())
                        }
                    }
                }
            }
        }
    }
}
