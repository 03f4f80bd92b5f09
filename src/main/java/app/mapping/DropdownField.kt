/*
 * Renders a single-select dropdown built on Material 3's exposed dropdown menu box. It shows a
 * read-only header row with the selected label or a placeholder, and a popup list of options.
 * DropdownField owns the expanded flag as remembered state and passes that same MutableState down
 * to the content, the menu items and the helper functions, which each set or clear it. The header
 * is the menu anchor, and the popup is composed only when there are at least two options, so a
 * list of zero or one option shows a header that cannot open. Choosing an item reports it through
 * onOptionSelected and closes the menu, while the caller keeps the selection.
 */
package app.mapping

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.getGalnorenAppearance
import co.galnoren.components.data.model.DropdownOption

/**
 * Draws the closed-state header. Each null style argument falls back to the theme appearance, so
 * callers override only what they pass.
 */
@Composable
fun DropdownHeaderField(
    text: String,
    placeholder: String,
    expanded: Boolean,
    modifier: Modifier = Modifier,
    shape: Shape? = null,
    borderColor: Color? = null,
    iconColor: Color? = null,
    placeholderColor: Color? = null,
    leadingContent: (@Composable () -> Unit)? = null
) {
    val appearance = getGalnorenAppearance()
    val resolvedShape = shape ?: RoundedCornerShape(appearance.borderRadius)
    val resolvedBorderColor = borderColor ?: appearance.colorBorder
    val resolvedIconColor = iconColor ?: appearance.colorText
    val resolvedPlaceholderColor = placeholderColor ?: appearance.colorTextPlaceholder

    // A blank text, including one of only spaces, shows the placeholder and switches to the
    // placeholder color. For example, text " " with placeholder "Choose" shows "Choose" in
    // placeholder color.
    val displayText = text.ifBlank { placeholder }
    val textColor = if (text.isBlank()) resolvedPlaceholderColor else appearance.colorText

    // Clip comes before background and border so the fill and outline follow the same shape, and
    // padding is applied last so it sits inside the border.
    Row(
        modifier = modifier
            .heightIn(min = 56.dp)
            .clip(resolvedShape)
            .background(appearance.colorBackground, resolvedShape)
            .border(
                width = 1.dp,
                color = resolvedBorderColor,
                shape = resolvedShape
            )
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        leadingContent?.invoke()
        // weight(1f) gives the label the width left after the leading content and the icon, so a
        // long label is cut to one ellipsized line.
        Text(
            text = displayText,
            color = textColor,
            modifier = Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyLarge
        )
        // The arrow turns 180 degrees while expanded so it points up. With a null content
        // description it is skipped by accessibility services.
        Icon(
            imageVector = Icons.Default.KeyboardArrowDown,
            contentDescription = null,
            modifier = Modifier.rotate(if (expanded) 180f else 0f),
            tint = resolvedIconColor
        )
    }
}


@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DropdownField(
    options: List<DropdownOption>,
    selectedOption: DropdownOption?,
    onOptionSelected: (DropdownOption) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    hideBorder: Boolean = false
) {
    // Remembered across recompositions and shared by reference with every helper below, so any of
    // them can open or close the menu.
    val expanded = remember { mutableStateOf(false) }
    // onExpandedChange goes through toggleExpanded instead of assigning the requested value
    // directly.
    ExposedDropdownMenuBox(
        expanded = expanded.value,
        onExpandedChange = { toggleExpanded(options, expanded, it) },
        modifier = modifier.fillMaxWidth()
    ) {
        DropdownBoxContent(
            selectedOption = selectedOption,
            placeholder = placeholder,
            options = options,
            hideBorder = hideBorder,
            expanded = expanded,
            onOptionSelected = onOptionSelected,
        )
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ExposedDropdownMenuBoxScope.DropdownBoxContent(
    selectedOption: DropdownOption?,
    placeholder: String,
    options: List<DropdownOption>,
    hideBorder: Boolean,
    expanded: MutableState<Boolean>,
    onOptionSelected: (DropdownOption) -> Unit,
) {
    // A null selection gives an empty label, which the header treats as blank and replaces with
    // the placeholder.
    val selectedLabel = selectedOption?.label ?: ""

    // The header is the anchor the popup positions against, and its anchor is disabled for zero or
    // one option so tapping it does nothing. hideBorder makes the border transparent instead of
    // using the theme color.
    DropdownHeaderField(
        text = selectedLabel,
        placeholder = placeholder,
        expanded = expanded.value,
        modifier = Modifier
            .menuAnchor(
                ExposedDropdownMenuAnchorType.PrimaryNotEditable,
                enabled = options.size > 1
            )
            .fillMaxWidth(),
        borderColor = if (hideBorder) Color.Transparent else null
    )
    // This uses the same size test as the anchor and toggleExpanded, so with one option no menu is
    // composed even if the flag were true.
    if (options.size > 1) {
        ExposedDropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { dismissMenu(expanded) }
        ) {
            // Items receive the shared flag so a click can close the menu itself.
            DropdownMenuItems(
                options = options,
                onOptionSelected = onOptionSelected,
                expanded = expanded,
            )
        }
    }
}

@Composable
private fun ColumnScope.DropdownMenuItems(
    options: List<DropdownOption>,
    onOptionSelected: (DropdownOption) -> Unit,
    expanded: MutableState<Boolean>,
) {
    // Creates one item per option in list order, and duplicate options appear as separate items.
    options.forEach { option ->
        DropdownMenuItem(
            text = {
                DropdownOptionLabel(option)
            },
            onClick = {
                selectOption(onOptionSelected, option, expanded)
            }
        )
    }
}

@Composable
private fun DropdownOptionLabel(
    option: DropdownOption,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text = option.label)
    }
}

private fun selectOption(
    onOptionSelected: (DropdownOption) -> Unit,
    option: DropdownOption,
    expanded: MutableState<Boolean>,
) {
    // The callback runs before the flag is cleared. The header text changes only once the caller
    // passes a new selectedOption.
    onOptionSelected(option)
    expanded.value = false
}

// The menu only toggles when there is more than one option; the requested state is ignored.
private fun toggleExpanded(
    options: List<DropdownOption>,
    expanded: MutableState<Boolean>,
    isExpanded: Boolean,
) {
    // With two options, a tap while closed flips false to true and a second tap flips it back.
    // With one option the flag stays false.
    if (options.size > 1) {
        expanded.value = !expanded.value
    }
}

private fun dismissMenu(expanded: MutableState<Boolean>) {
    // Runs from onDismissRequest, such as an outside tap, and closes the menu whatever the option
    // count.
    expanded.value = false
}
