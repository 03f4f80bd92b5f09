/*
 * Renders a channel's form as a column of type-specific field components, keeping its values and
 * validation messages in two snapshot state maps owned by CardFormSection. Every edit goes through
 * the render context's onFieldValueChange, which writes the value, revalidates the affected
 * fields, forwards card number edits for the card lookup and hands a copy of the whole map to
 * onChange. A LaunchedEffect keyed on the visible fields, plans and card details fills in and
 * checks values whenever those inputs change. FormField only reads the maps and picks a component,
 * and the label and error helpers fill in for components that draw neither.
 */
package app.dynamicform

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.format.formatInstallmentPlan
import app.format.validate
import app.mapping.CardNumberField
import app.mapping.CountryField
import app.mapping.CvcField
import app.mapping.DropdownField
import app.mapping.ExpiryDateFieldKt
import app.mapping.GalnorenTextField
import app.mapping.PhoneNumberField
import app.mapping.ProvinceField
import app.mapping.UiText
import app.theme.getGalnorenAppearance
import checkout.support.channelPropertyText
import co.galnoren.components.data.model.BffCardInfo
import co.galnoren.components.data.model.BffSession
import co.galnoren.components.data.model.CardDetails
import co.galnoren.components.data.model.ChannelFormField
import co.galnoren.components.data.model.DropdownOption
import co.galnoren.components.data.model.FieldType
import co.galnoren.components.data.model.InstallmentPlan

/**
 * The dynamic form of a channel: renders each visible field of [content] with the component for
 * its [FieldType], and shows a field's validation message once it holds a typed or prefilled
 * value.
 *
 * @param content the channel's form fields.
 * @param prefill card details from the card lookup: brand check, card logo, country autofill.
 * @param values values to start from (a saved draft), keyed like [onChange]'s map.
 * @param onChange the form values keyed by channelPropertyText(field), plus "<key>_country_code"
 * for phone numbers.
 * @param onCardNumberChange the raw card number each time the card number field changes, for the card lookup.
 * @param onVisibleFieldsChanged the visible fields; they change when installment plans come or
 * go, as the installment field shows only with plans.
 * @param card the card brands the channel accepts.
 * @param installmentPlans the plans offered for the card, shown with paying in full first.
 */
@Composable
fun CardFormSection(
    session: BffSession?,
    content: List<ChannelFormField>,
    prefill: CardDetails?,
    values: Map<String, String>,
    onChange: (Map<String, String>) -> Unit,
    onCardNumberChange: (String) -> Unit,
    onVisibleFieldsChanged: (List<ChannelFormField>) -> Unit,
    card: BffCardInfo?,
    installmentPlans: List<InstallmentPlan>?,
    modifier: Modifier = Modifier,
) {
    val appearance = getGalnorenAppearance()
    // Paying in full (terms 0) comes first, so it is also the plan FieldInitializer selects.
    val plans = remember(installmentPlans) { installmentPlans?.sortedBy { it.terms != 0 } }
    // Installment fields are dropped while there are no plans: content [CardNumber, Installment]
    // with plans null or empty gives [CardNumber]. plans comes from a stable sort on terms != 0,
    // so terms [3, 0, 6] become [0, 3, 6], with the other plans keeping their order.
    val visibleFields = remember(content, plans) {
        content.filter { it.type !is FieldType.Installment || !plans.isNullOrEmpty() }
    }
    // Seeded once from the caller's values; the callers key this section on the channel code.
    val formValues = remember { mutableStateMapOf<String, String>().also { SyncValuesEffect(values, it).sync() } }
    // Holds one message per field key. A missing key and a null value both mean no message is
    // shown. Entries are written by the validation in onFieldValueChange and by FieldInitializer,
    // which receives this map.
    val errors = remember { mutableStateMapOf<String, UiText?>() }
    // With these wrappers, the effect and the change handler always call the caller's latest
    // lambdas, and the effect does not restart when a new lambda is passed.
    val onValuesChanged = rememberUpdatedState(onChange)
    val onFieldsChanged = rememberUpdatedState(onVisibleFieldsChanged)

    // Runs again when plans or card details arrive: country fields take the card's country, the
    // installment field its default plan, and prefilled values are validated against the card.
    LaunchedEffect(visibleFields, plans, prefill) {
        // Autofill runs before FieldInitializer on the same formValues map, so any value it puts
        // there is already present when the initializer runs. A change to any key cancels the
        // running effect and starts it again.
        CountryCodeAutofill(prefill, visibleFields, formValues, onValuesChanged).autofill()
        FieldInitializer(
            onFieldsChanged, visibleFields, onValuesChanged, formValues, plans, values,
            session?.country, errors, prefill, card,
        ).initialize()
    }

    // Rebuilt on each recomposition, so it always carries the current visible fields, plans and
    // card details. The change handler ignores its third argument, and after validating it passes
    // toMap, a plain copy of the state map, to the latest onChange.
    val renderContext = DynamicFormRenderContext(
        country = session?.country,
        currency = session?.currency,
        allFields = visibleFields,
        values = formValues,
        errors = errors,
        cardDetails = prefill,
        bffCardInfo = card,
        installmentPlans = plans,
        appearance = appearance,
        onFieldValueChange = { pp, value, _ ->
            formValues[pp] = value
            // A field is validated when its own value changes, and a typed phone number again
            // when its country code changes.
            visibleFields.forEach { field ->
                val key = channelPropertyText(field)
                // With key "phone", a change to "phone_country_code" revalidates "phone" when it
                // holds "1234". An empty number stays without a message, so an untouched field is
                // not flagged.
                if (key == pp || (pp == "${key}_country_code" && formValues[key].orEmpty().isNotBlank())) {
                    // validate sees the whole formValues map plus the card details and the
                    // accepted cards. A null result clears the message, since FormField shows only
                    // non-null entries.
                    errors[key] = validate(field, formValues[key].orEmpty(), formValues, prefill, card)
                    // Only an edit of the card number field itself reaches onCardNumberChange,
                    // with the value as typed and after its validation has run.
                    if (key == pp && field.type is FieldType.CardNumber) onCardNumberChange(value)
                }
            }
            onValuesChanged.value(formValues.toMap())
        },
    )

    // Fields appear in content order, 16dp apart, and hidden installment fields leave no gap.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(16.dp)) {
        visibleFields.forEach { field ->
            FormField(field, renderContext)
        }
    }
}

/**
 * Looks up the field's value and message by its channelPropertyText key, resolves the UiText with
 * the current Android context and picks the component for the field type. A missing value shows as
 * an empty string, and every edit goes back through ctx.onFieldValueChange with false as the third
 * argument.
 */
@Composable
private fun FormField(field: ChannelFormField, ctx: DynamicFormRenderContext) {
    val context = LocalContext.current
    val pp = channelPropertyText(field)
    val value = ctx.values[pp].orEmpty()
    val error = ctx.errors[pp]?.asString(context)
    val onValueChange = { newValue: String -> ctx.onFieldValueChange(pp, newValue, false) }

    // Types not matched below, Email included, fall through to the generic text field.
    when (field.type) {
        is FieldType.PhoneNumber -> PhoneNumberField(
            value = value,
            label = field.label,
            onValueChange = onValueChange,
            countryCode = ctx.values["${pp}_country_code"].orEmpty(),
            onCountryCodeChange = { ctx.onFieldValueChange("${pp}_country_code", it, false) },
            placeholder = field.placeholder,
            isError = error != null,
            errorText = error,
        )

        is FieldType.CountrySelect -> Column {
            // CountryField takes no label, so FieldLabel draws one above it.
            FieldLabel(field.label, ctx)
            CountryField(
                countryCode = value,
                placeholder = field.placeholder,
                onCodeChange = onValueChange,
                showError = error != null,
                errorMessage = error,
            )
        }

        // The province list follows the form's country field, else the session's country.
        is FieldType.Province -> ProvinceField(
            value = value,
            label = field.label,
            onValueChange = onValueChange,
            countryCode = ctx.allFields.firstOrNull { it.type is FieldType.CountrySelect }
                ?.let { ctx.values[channelPropertyText(it)] }?.takeIf { it.isNotBlank() } ?: ctx.country,
            placeholder = field.placeholder,
            isError = error != null,
            supportingText = error,
            isRequired = field.required,
        )

        is FieldType.Dropdown -> Column {
            // An empty value, or one that matches no option, leaves selectedOption null, so the
            // placeholder shows. A missing options list gives an empty menu.
            FieldLabel(field.label, ctx)
            DropdownField(
                options = field.options.orEmpty(),
                selectedOption = field.options?.firstOrNull { it.value == value },
                onOptionSelected = { onValueChange(it.value) },
                placeholder = field.placeholder.orEmpty(),
            )
            // DropdownField takes no error text, so the message is drawn under it.
            ErrorText(error, ctx)
        }

        is FieldType.CardNumber -> CardNumberField(
            value = value,
            label = field.label,
            placeholder = field.placeholder,
            onValueChange = onValueChange,
            isError = error != null,
            errorMessage = error,
            selectedBrands = ctx.cardDetails?.schemes,
            cardInfo = ctx.bffCardInfo,
        )

        is FieldType.CardExpiry -> ExpiryDateFieldKt.ExpiryDateField(
            Modifier, value, field.placeholder, field.label, onValueChange, true, error, null, error != null,
            currentComposer, 0, 0,
        )

        is FieldType.CardCvc -> CvcField.CvcField(
            Modifier, value, field.label, onValueChange, true, error, null, error != null,
            currentComposer, 0, 0,
        )

        // The installment value is the plan's terms; "0" pays in full.
        is FieldType.Installment -> Column {
            FieldLabel(field.label, ctx)
            // Options are rebuilt from the sorted plans on each recomposition. A plan with terms 3
            // becomes an option whose value is "3", and the stored value is matched against these
            // strings.
            val options = ctx.installmentPlans.orEmpty().map {
                DropdownOption(formatInstallmentPlan(it, context, ctx.currency).text, it.terms.toString())
            }
            DropdownField(
                options = options,
                selectedOption = options.firstOrNull { it.value == value },
                onOptionSelected = { onValueChange(it.value) },
                placeholder = field.placeholder.orEmpty(),
            )
            ErrorText(error, ctx)
        }

        else -> GalnorenTextField(
            value = value,
            onValueChange = onValueChange,
            label = field.label,
            placeholder = field.placeholder,
            isError = error != null,
            errorMessage = error,
            keyboardOptions = if (field.type is FieldType.Email) {
                // Only Email fields get an email keyboard; every other fallback type uses the
                // default options.
                KeyboardOptions(keyboardType = KeyboardType.Email)
            } else {
                KeyboardOptions.Default
            },
        )
    }
}

/** The label above a field whose component draws none, styled like GalnorenTextField's. */
@Composable
private fun FieldLabel(label: String, ctx: DynamicFormRenderContext) {
    // A blank label draws neither the text nor the 12dp spacer, so the component sits flush at the
    // top.
    if (label.isNotBlank()) {
        Text(text = label, color = ctx.appearance.colorText, style = MaterialTheme.typography.bodyLarge)
        Spacer(modifier = Modifier.height(12.dp))
    }
}

/**
 * Draws the message in the danger colour, 8dp below the component above it; a null message draws
 * nothing.
 */
@Composable
private fun ErrorText(error: String?, ctx: DynamicFormRenderContext) {
    if (error != null) {
        Text(
            text = error,
            modifier = Modifier.padding(top = 8.dp),
            color = ctx.appearance.colorDanger,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
