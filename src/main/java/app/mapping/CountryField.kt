/*
 * Shows a bordered country dropdown for a country code held by the caller. The code is resolved
 * against the list collected from Country.countriesFlow, and nothing is drawn until that list is
 * non-empty; a launched effect asks for the list to be loaded when the field enters composition.
 * Picking a country passes its code to onCodeChange and closes the menu, while the shown country
 * follows only the countryCode the caller passes back in.
 */
package app.mapping

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.format.CountryDropdown
import app.theme.getGalnorenAppearance
import co.galnoren.components.data.model.Country

@Composable
fun CountryField(
    modifier: Modifier = Modifier,
    countryCode: String,
    placeholder: String? = null,
    onCodeChange: (String) -> Unit,
    tag: String? = null,
    showError: Boolean = false,
    errorMessage: String? = null,
    hideBorder: Boolean = false
) {
    // The menu's open state lives here, not with the caller; it is set back to false after each
    // pick.
    var expanded by remember { mutableStateOf(false) }
    val appearance = getGalnorenAppearance()

    val countriesState = Country.countriesFlow
        .collectAsStateWithLifecycle()

    val country =
        remember(countryCode, countriesState.value) {
            val countries = countriesState.value
            if (countries.isEmpty()) return@remember null

            when {
                countryCode.isNotBlank() -> {
                    countries.firstOrNull {
                        it.code.equals(countryCode, ignoreCase = true)
                    } ?: countries.firstOrNull {
                        it.name.equals(countryCode)
                    } ?: countries.first()
                }

                else -> {
                    countries.first()
                }
            }
        }

    // Preload countries list once when this composable enters composition
    LaunchedEffect(Unit) {
        // Runs once per entry into composition and loads only while the collected list is still
        // empty.
        LoadCountriesIfEmpty(countriesState)
    }

    if (country != null) {

        val borderColor = if (hideBorder) Color.Transparent else appearance.colorBorder

        val shape = RoundedCornerShape(
            getGalnorenAppearance().borderRadius
        )

        Column(
            modifier = modifier
                .border(
                    width = 1.dp,
                    color = borderColor,
                    shape = shape
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CountryDropdown(
                selectedCountry = country,
                onCountrySelected = {
                    onCodeChange(it.code)
                    expanded = false
                },
                expanded = expanded,
                onExpandedChange = {
                    expanded = it
                },
                enabled = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
            )

            // Error text needs both the flag and a non-null message.
            if (showError && errorMessage != null) {
                Text(
                    text = errorMessage,
                    color = appearance.colorDanger
                )
            }
        }
    }
}
