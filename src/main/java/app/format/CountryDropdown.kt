/*
 * Draws a compact country selector and, while expanded, a searchable bottom sheet of countries.
 * Only the search text is held here. The caller owns the expansion, and the countries come from
 * the shared countriesFlow, collected while the lifecycle is at least started. The query narrows
 * that list in a remembered computation, and CountryListItem renders each remaining row in the
 * sheet's LazyColumn, receiving the selection and expansion callbacks along with the search state.
 */
package app.format

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.mapping.CountryCodeText
import app.mapping.CountryListItem
import app.theme.getGalnorenAppearance
import co.galnoren.components.data.model.Country

/**
 * Shows the selected country's code and dial code; a tap asks the caller to expand it. While
 * expanded, a bottom sheet lists the loaded countries, filtered by a search on name, code or dial
 * code. The caller owns the expanded state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CountryDropdown(
    selectedCountry: Country,
    onCountrySelected: (Country) -> Unit,
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
) {
    val appearance = getGalnorenAppearance()
    val countries by Country.countriesFlow.collectAsStateWithLifecycle()
    // A pick (CountrySelectAction) and a dismissal both clear the search.
    val searchQuery = remember { mutableStateOf("") }
    val filtered = remember(countries, searchQuery.value) {
        // Surrounding spaces and one leading "+" are dropped, so "+44" and "44" search alike.
        // Names match by substring, codes only as a whole and dial codes by prefix: "de" matches
        // the code "DE" and the name "Sweden", and "4" matches every dial code starting with 4. A
        // blank query shows the full list.
        val query = searchQuery.value.trim().removePrefix("+")
        if (query.isEmpty()) {
            countries
        } else {
            countries.filter {
                it.name.contains(query, ignoreCase = true) ||
                    it.code.equals(query, ignoreCase = true) ||
                    it.dialCode.startsWith(query)
            }
        }
    }

    // A tap on the whole row asks for the opposite of the current state, so a tap while expanded
    // asks to collapse. With enabled false the row ignores taps, but a sheet the caller already
    // has expanded still shows.
    Row(
        modifier = modifier.clickable(enabled = enabled) { onExpandedChange(!expanded) },
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CountryCodeText(countryCode = selectedCountry.code)
        Text(
            text = "+${selectedCountry.dialCode}",
            color = appearance.colorText,
            style = MaterialTheme.typography.bodyLarge,
        )
        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = null,
            tint = appearance.colorTextSecondary,
        )
    }

    // The sheet and its state exist only while expanded, so each opening starts fully expanded
    // with a fresh sheet state.
    if (expanded) {
        ModalBottomSheet(
            onDismissRequest = {
                onExpandedChange(false)
                searchQuery.value = ""
            },
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            containerColor = appearance.colorBackground,
        ) {
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                placeholder = { Text("Search", color = appearance.colorTextPlaceholder) },
                leadingIcon = {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = null,
                        tint = appearance.colorTextSecondary,
                    )
                },
                singleLine = true,
            )
            // Created on each sheet recomposition with the current filtered list. Each lazy row
            // calls it with its own index into that list.
            val listItem = CountryListItem(filtered, onCountrySelected, onExpandedChange, appearance, searchQuery)
            LazyColumn(modifier = Modifier.fillMaxWidth()) {
                // Rows are keyed by country code so they keep their identity as the filter moves
                // them. LazyColumn throws on duplicate keys, so codes must be unique in the list.
                items(filtered.size, key = { filtered[it].code }) { index ->
                    with(listItem) { invoke(index) }
                }
            }
        }
    }
}
