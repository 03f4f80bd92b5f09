/*
 * Renders a phone number input as a country picker beside a digits-only text field. The caller
 * owns both the number and the country code. The composable resolves the code against the shared
 * country list, builds the placeholder from that country's example number and keeps only the
 * picker's expanded flag itself. A pick reaches the caller through onCountrySelected, which
 * reports the code and then closes the sheet, and typed text reaches it through filterDigits;
 * nothing here joins the dial code to the number.
 */
package app.mapping

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.format.CountryDropdown
import app.theme.getGalnorenAppearance

import co.galnoren.components.data.model.Country

import com.google.i18n.phonenumbers.PhoneNumberUtil

/**
 * The caller's modifier goes to the inner row, not the outer column, and shape reaches only the
 * text field. readOnly reaches the text field and the picker's border colour.
 */
@Composable
@Suppress("LongParameterList")
fun PhoneNumberField(
    modifier: Modifier = Modifier,
    value: String,
    label: String? = null,
    onValueChange: (String) -> Unit,
    countryCode: String,
    onCountryCodeChange: (String) -> Unit,
    placeholder: String? = null,
    isError: Boolean = false,
    errorText: String? = null,
    shape: Shape? = null,
    readOnly: Boolean = false
) {
    val appearance = getGalnorenAppearance()
    // The libphonenumber singleton is fetched once for the life of this composition.
    val phoneNumberUtil = remember { PhoneNumberUtil.getInstance() }

    // Each field has its own expanded flag, which starts closed. CountryDropdown reads it and
    // changes it through setExpanded.
    val expanded = remember { mutableStateOf(false) }

    // Read while the lifecycle is at least started; each new list recomputes the selected country
    // below.
    val countries by Country.countriesFlow.collectAsStateWithLifecycle()

    // Recomputed when either the loaded list or the requested code changes.
    val selectedCountry = remember(countries, countryCode) {
        if (countries.isEmpty()) {
            null
        } else {
            // Codes match case-insensitively. An unknown code shows the first country, but
            // onCountryCodeChange is not called, so the caller's countryCode can differ from what
            // is shown.
            countries.find { country ->
                country.code.equals(countryCode, ignoreCase = true)
            } ?: countries.first()
        }
    }

    // Example number of the selected country without its dial code, shown as the field's placeholder
    val filterHint = remember(selectedCountry) {
        // The country list has not loaded yet, so the caller's placeholder is used.
        if (selectedCountry == null) {
            // A null placeholder gives an empty hint here and in the catch below.
            placeholder.orEmpty()
        } else {
            try {
                // E164 is "+" plus the dial code plus the national digits. For example, "+441234"
                // with dialCode "44" gives "1234". Any lookup or format failure falls back to the
                // placeholder.
                phoneNumberUtil.format(
                    phoneNumberUtil.getExampleNumber(selectedCountry.code),
                    PhoneNumberUtil.PhoneNumberFormat.E164
                ).removePrefix("+${selectedCountry.dialCode}")
            } catch (e: Exception) {
                placeholder ?: ""
            }
        }
    }

    Column {
        // A null label draws neither the text nor the 12dp spacer, while a blank one still draws
        // both.
        if (label != null) {
            Text(
                text = label,
                color = appearance.colorText,
                style = MaterialTheme.typography.bodyLarge
            )

            Spacer(Modifier.height(12.dp))
        }

        // The row centres its children, and the text field's fillMaxWidth takes whatever width the
        // picker leaves.
        Row(
            modifier = modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The country picker and its spacer appear only once a country is available. Before
            // that the text field takes the full row.
            if (selectedCountry != null) {
                // The border wraps only the picker and uses the appearance corner radius. readOnly
                // is checked first, then isError, to choose its colour.
                Box(
                    modifier = Modifier.border(
                        width = 1.dp,
                        color = when {
                            // Read-only hides the border even when isError is set.
                            readOnly -> Color.Transparent
                            isError -> appearance.colorDanger
                            else -> appearance.colorBorder
                        },
                        shape = RoundedCornerShape(
                            getGalnorenAppearance().borderRadius
                        )
                    ),
                    contentAlignment = Alignment.TopStart
                ) {
                    // A pick reports the code through onCountrySelected, and a tap on the row
                    // flips the flag through setExpanded.
                    CountryDropdown(
                        selectedCountry = selectedCountry,
                        onCountrySelected = { country ->
                            onCountrySelected(onCountryCodeChange, expanded, country)
                        },
                        expanded = expanded.value,
                        onExpandedChange = { shouldExpanded ->
                            setExpanded(expanded, shouldExpanded)
                        },
                        modifier = Modifier.padding(
                            start = 16.dp,
                            top = 16.dp,
                            end = 12.dp,
                            bottom = 16.dp
                        )
                    )
                }

                // An 8dp gap separates the picker from the text field.
                Spacer(Modifier.width(8.dp))
            }

            // Typed or pasted text passes through filterDigits before reaching the caller, so the
            // dial code is carried only by countryCode.
            GalnorenTextField(
                modifier = Modifier.fillMaxWidth(),
                value = value,
                onValueChange = { text -> filterDigits(onValueChange, text) },
                placeholder = filterHint,
                isError = isError,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Phone
                ),
                singleLine = true,
                readOnly = readOnly,
                shape = shape
            )
        }

        // The message is drawn in the danger colour whenever errorText is non-null, even when
        // isError is false.
        if (errorText != null) {
            Text(
                text = errorText,
                modifier = Modifier.padding(top = 8.dp),
                color = appearance.colorDanger,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * Report the choice first, then close the dropdown.
 */
private fun onCountrySelected(
    onSelect: (String) -> Unit,
    expanded: MutableState<Boolean>,
    country: Country
) {
    onSelect(country.code)
    // Clearing the flag removes the sheet on the next recomposition, since CountryDropdown shows
    // it only while expanded.
    expanded.value = false
}

/**
 * Char.isDigit accepts any Unicode decimal digit, not only ASCII 0-9. Spaces, "+" and "-" are
 * dropped.
 */
private fun filterDigits(onValueChange: (String) -> Unit, text: String) {
    // For example "+1 (555) 010-0" becomes "15550100". No length limit applies, and a paste made
    // only of symbols reports an empty string.
    onValueChange.invoke(text.filter { it.isDigit() })
}

/**
 * Writes the requested value as given: CountryDropdown asks for the negation of the current flag
 * on a row tap and for false on dismissal.
 */
private fun setExpanded(expanded: MutableState<Boolean>, shouldExpanded: Boolean) {
    expanded.value = shouldExpanded
}
