/*
 * Draws one row of a lazily built country list. The `invoke` extension on `LazyItemScope` is
 * called with an item index, looks up that country and lays out a full-width clickable row showing
 * the country code, name and dial code, followed by an indented divider. Clicks go to a
 * `CountrySelectAction` built from both callbacks and the shared `selectedCountryState`.
 */
package app.mapping

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import co.galnoren.components.data.model.Country
import co.galnoren.components.ui.style.GalnorenAppearance

internal class CountryListItem(
    private val countries: List<Country>,
    private val onCountrySelected: (Country) -> Unit,
    private val onSelectionChanged: (Boolean) -> Unit,
    private val appearance: GalnorenAppearance,
    private val selectedCountryState: MutableState<String>,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // The index must lie within `countries`; an out-of-range index throws
        // `IndexOutOfBoundsException`.
        val country = countries[index]
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = remember(onCountrySelected, country, onSelectionChanged) {
                            CountrySelectAction(
                                onCountrySelected,
                                country,
                                onSelectionChanged,
                                selectedCountryState,
                            )
                        },
                    )
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CountryCodeText(countryCode = country.code)
                Text(
                    modifier = Modifier.weight(1f),
                    text = "${country.name} +${country.dialCode}",
                    style = MaterialTheme.typography.bodyLarge,
                    color = appearance.colorText,
                )
            }
            HorizontalDivider(
                modifier = Modifier.padding(start = 52.dp),
                color = appearance.colorBorder.copy(alpha = 0.25f),
            )
        }
    }
}
