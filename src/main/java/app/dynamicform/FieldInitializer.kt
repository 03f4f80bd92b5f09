/*
 * Prepares the shared values and errors maps for a form, then reports the field list and the
 * resulting values through State-held callbacks. A first pass gives every keyed field a value.
 * Installment fields get a valid plan's terms. Other absent keys take the supplied initial value,
 * then the field's own initial value, then an empty string. Phone fields also get a country-code
 * entry, and each keyed field gets an errors entry. A second pass runs only after all values
 * exist, so validating one field can read any other field's value.
 */
package app.dynamicform

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import app.format.validate
import app.mapping.UiText
import checkout.support.FormFieldValues
import checkout.support.findByCode
import co.galnoren.components.data.model.BffCardInfo
import co.galnoren.components.data.model.CardDetails
import co.galnoren.components.data.model.ChannelFormField
import co.galnoren.components.data.model.Country
import co.galnoren.components.data.model.FieldType
import co.galnoren.components.data.model.InstallmentPlan

/**
 * Initializes field values, default country codes, and validates pre-filled values.
 */
internal class FieldInitializer(
    private val onFieldsChanged: State<(List<ChannelFormField>) -> Unit>,
    private val fields: List<ChannelFormField>,
    private val onValuesChanged: State<(Map<String, String>) -> Unit>,
    private val values: SnapshotStateMap<String, String>,
    private val installmentPlans: List<InstallmentPlan>?,
    private val initialValues: Map<String, String>,
    private val sessionCountryCode: String?,
    private val errors: SnapshotStateMap<String, UiText?>,
    private val cardDetails: CardDetails?,
    private val bffCardInfo: BffCardInfo?,
) {
    fun initialize() {
        onFieldsChanged.value(fields)

        fields.forEach { field ->
            val pp = FormFieldValues.channelPropertyText(field)
            if (pp.isEmpty()) return@forEach

            if (field.type is FieldType.Installment && installmentPlans != null && installmentPlans.isNotEmpty()) {
                val currentInstallmentVal = values[pp]
                // With plans of terms 3 and 6, a stored value of 12 or an empty one becomes 3, the
                // first plan's terms, while a stored 6 is kept.
                if (currentInstallmentVal.isNullOrEmpty() || installmentPlans.none { it.terms.toString() == currentInstallmentVal }) {
                    values[pp] = installmentPlans.first().terms.toString()
                }
            } else if (!values.containsKey(pp)) {
                val initialVal = initialValues[pp] ?: field.initialValue ?: ""
                values[pp] = initialVal
            }

            if (field.type is FieldType.PhoneNumber) {
                val countryKey = "${pp}_country_code"
                if (!values.containsKey(countryKey)) {
                    // Falls back from the supplied code, to the country of sessionCountryCode, to
                    // the first known country.
                    val initialCountryVal = initialValues[countryKey]
                        ?: Country.findByCode(sessionCountryCode ?: "")?.code
                        ?: Country.countries.first().code
                    values[countryKey] = initialCountryVal
                }
            }

            if (!errors.containsKey(pp)) {
                // Null means no error yet, and an existing error is not replaced.
                errors[pp] = null
            }
        }

        fields.forEach { field ->
            val pp = FormFieldValues.channelPropertyText(field)
            if (pp.isEmpty()) return@forEach
            val fieldValue = values[pp]?.toString() ?: ""
            // Blank values are not validated, so their error entry stays as it was.
            if (fieldValue.isNotBlank()) {
                val error = validate(field, fieldValue, values, cardDetails, bffCardInfo)
                errors[pp] = error
            }
        }

        onValuesChanged.value(values.toMap())
    }
}
