/*
 * Draws a full-width row of a checkbox and its text, where the row is the single click target and
 * the caller owns the checked state.
 */
package app.mapping

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.theme.getGalnorenAppearance

/**
 * A checkbox followed by its text; tapping anywhere on the row toggles it.
 */
@Composable
fun CheckboxWithText(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    text: String,
    textColor: Color,
) {
    // Checked boxes use the primary colour and unchecked ones the border colour.
    val appearance = getGalnorenAppearance()

    // toggleable calls onCheckedChange with the opposite of checked and announces the row with the
    // checkbox role.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .toggleable(value = checked, role = Role.Checkbox, onValueChange = onCheckedChange),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The row handles the toggle, so the checkbox itself takes no click.
        Checkbox(
            checked = checked,
            onCheckedChange = null,
            colors = CheckboxDefaults.colors(
                checkedColor = appearance.colorPrimary,
                uncheckedColor = appearance.colorBorder,
            ),
        )
        // The text colour comes from the caller, while the checkbox colours come from the
        // appearance.
        Text(
            text = text,
            color = textColor,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
