/*
 * Renders a state or province input whose form depends on the country code: US, CA and GB get a
 * read-only field that opens a searchable bottom-sheet picker, and any other or null code gets a
 * free-text field. The caller owns the value, which holds an option's value, while the field shows
 * that option's title. ProvincePickerSheet filters the options by title and reports a tap through
 * onSelect. ProvinceField then hides the sheet, passes the option's value to onValueChange and
 * removes the sheet from composition. When countryCode changes, a non-blank value is cleared
 * through onValueChange.
 */
package app.mapping

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.getGalnorenAppearance
import checkout.support.ProvinceOptions
import co.galnoren.components.R
import co.galnoren.components.data.model.ProvinceOption
import kotlinx.coroutines.launch

/**
 * Province/State picker backed by a fixed list of options.
 * - US → states
 * - CA → provinces/territories
 * - GB → UK options
 * - Other countries (or unknown) → falls back to plain text input
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProvinceField(
    modifier: Modifier = Modifier,
    value: String,
    label: String? = null,
    onValueChange: (String) -> Unit,
    countryCode: String?,
    placeholder: String? = null,
    isError: Boolean = false,
    supportingText: String? = null,
    shape: Shape? = null,
    isRequired: Boolean = false,
) {
    val appearance = getGalnorenAppearance()
    // Keyed on countryCode so the list is looked up again only when the country changes.
    // Uppercasing lets "ca" match "CA" and give canadianProvinces. A null or unlisted code yields
    // null, which selects the text fallback below.
    val options: List<ProvinceOption>? = remember(countryCode) {
        when (countryCode?.uppercase()) {
            "US" -> ProvinceOptions.usStates
            "CA" -> ProvinceOptions.canadianProvinces
            "GB" -> ProvinceOptions.ukCounties
            else -> null
        }
    }

    // The sheet callbacks need this scope because SheetState.hide() is a suspend function.
    val scope = rememberCoroutineScope()
    // Controls whether the sheet is in composition at all, not just whether it is visible.
    var showPicker by remember { mutableStateOf(false) }

    // Reset value when the country changes so we don't keep an invalid code
    var lastCountry by remember { mutableStateOf(countryCode) }
    // lastCountry starts as the first countryCode, so the initial composition never clears the
    // value; only a later change does. For example, switching from "US" to "CA" while value is
    // "NY" records "CA" and calls onValueChange("").
    if (lastCountry != countryCode) {
        lastCountry = countryCode
        // A blank value is left alone, so no callback fires when there is nothing to clear.
        if (value.isNotBlank()) onValueChange("")
    }

    // With no option list, whatever the user types is passed straight through as the value.
    if (options == null) {
        // Countries without a province list — plain text fallback
        GalnorenTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = modifier.fillMaxWidth(),
            label = label,
            placeholder = placeholder,
            isError = isError,
            errorMessage = supportingText,
            singleLine = true,
            shape = shape,
        )
    } else {
        // Maps the stored value back to its title for display. If the value matches no option,
        // such as empty text or text left from the free-text mode, the field shows an empty
        // string.
        val displayValue = remember(value, options) {
            options.firstOrNull { it.value == value }?.title ?: ""
        }

        // The clickable Box overlays the TextField so the picker opens whether the user
        // taps the trailing chevron OR anywhere else inside the field. The field itself
        // is disabled so taps reach the box.
        Box(modifier = modifier.fillMaxWidth().clickable { showPicker = true }) {
            // The field is disabled and never edits, so its onValueChange is a no-op; changes
            // arrive only from the picker's onSelect.
            GalnorenTextField(
                value = displayValue,
                onValueChange = {},
                modifier = Modifier.fillMaxWidth(),
                label = label,
                placeholder = placeholder,
                isError = isError,
                errorMessage = supportingText,
                enabled = false,
                shape = shape,
                trailingIcon = {
                    Icon(
                        imageVector = Icons.Default.KeyboardArrowDown,
                        contentDescription = null,
                        tint = appearance.colorTextSecondary,
                    )
                },
                color = appearance.colorText,
            )
        }

        if (showPicker) {
            // The state is created only while the picker is shown, so each opening starts with a
            // fresh state. skipPartiallyExpanded makes the sheet open straight to full height.
            val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
            ProvincePickerSheet(
                options = options,
                sheetState = sheetState,
                onDismiss = {
                    scope.launch {
                        // hide() suspends until the close animation finishes. Clearing showPicker
                        // before it returns would drop the sheet from composition before it
                        // animates out.
                        sheetState.hide()
                        showPicker = false
                    }
                },
                onSelect = { option ->
                    scope.launch {
                        sheetState.hide()
                        // The option's value, not its title, is reported, and only after the sheet
                        // has finished hiding.
                        onValueChange(option.value)
                        showPicker = false
                    }
                },
            )
        }
    }
}

/**
 * Bottom sheet listing the given options with a search field that filters them by title.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProvincePickerSheet(
    options: List<ProvinceOption>,
    sheetState: SheetState,
    onDismiss: () -> Unit,
    onSelect: (ProvinceOption) -> Unit,
) {
    val appearance = getGalnorenAppearance()
    // The query lives only inside the sheet, so it is also lost when ProvinceField removes the
    // sheet from composition.
    var query by remember { mutableStateOf("") }
    // The filtered list is recomputed when the query or options change. The match is a
    // case-insensitive substring test on each title: a query of "on" would keep a title such as
    // "Ontario". A blank or whitespace-only query shows every option.
    val filtered by remember(query, options) {
        derivedStateOf {
            if (query.isBlank()) {
                options
            } else {
                options.filter { it.title.contains(query, ignoreCase = true) }
            }
        }
    }

    // Dismissal by swipe, scrim tap or back calls onDismiss, which in ProvinceField hides the
    // sheet and then clears showPicker. It also empties the query.
    ModalBottomSheet(
        onDismissRequest = {
            onDismiss()
            query = ""
        },
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp),
        containerColor = appearance.colorBackground,
        dragHandle = { BottomSheetDefaults.DragHandle() },
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = MaterialTheme.shapes.medium,
            color = appearance.colorBackground,
        ) {
            Column(modifier = Modifier.padding(16.dp)) {
                Column(modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp)) {
                    // The close icon takes the same path as a system dismissal: it calls onDismiss
                    // and resets the query.
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = null,
                        modifier = Modifier.clickable {
                            onDismiss()
                            query = ""
                        },
                        tint = appearance.colorTextSecondary,
                    )
                    // The heading comes from a string resource, so it follows the app's locale.
                    Text(
                        text = stringResource(R.string.select_province),
                        modifier = Modifier.padding(top = 4.dp),
                        color = appearance.colorText,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                }

                OutlinedTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = {
                        Text("Search", color = appearance.colorTextPlaceholder)
                    },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = null,
                            tint = appearance.colorTextSecondary,
                        )
                    },
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = appearance.colorText,
                        unfocusedTextColor = appearance.colorText,
                        focusedContainerColor = Color.White,
                        unfocusedContainerColor = Color(0xFFF2F2F2),
                        cursorColor = appearance.colorPrimary,
                        focusedBorderColor = appearance.colorBorder.copy(alpha = 0.25f),
                        unfocusedBorderColor = appearance.colorBorder.copy(alpha = 0.15f),
                        focusedLabelColor = appearance.colorText,
                        unfocusedLabelColor = appearance.colorText,
                    ),
                )

                HorizontalDivider(
                    modifier = Modifier.padding(vertical = 12.dp),
                    color = appearance.colorBorder,
                )

                // When no title matches, a message replaces the list, so the sheet is never left
                // blank below the search field.
                if (filtered.isEmpty()) {
                    Text(
                        text = "No provinces found",
                        modifier = Modifier.padding(24.dp).fillMaxWidth(),
                        color = appearance.colorTextSecondary,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                } else {
                    LazyColumn(modifier = Modifier.fillMaxWidth()) {
                        // Rows are keyed by option value. LazyColumn requires unique keys, so
                        // values must be distinct within one list. The keys also keep each row's
                        // identity stable as filtering adds and removes rows.
                        items(filtered, key = { it.value }) { option ->
                            androidx.compose.foundation.layout.Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { onSelect(option) }
                                    .padding(horizontal = 16.dp, vertical = 14.dp),
                            ) {
                                Text(
                                    text = option.title,
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = appearance.colorText,
                                    modifier = Modifier.weight(1f),
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
