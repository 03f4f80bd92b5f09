/*
 * Renders one list row for the province option at a given index: the row shows the option's title
 * in the appearance's text color, and a tap passes that option to onSelect. One instance holds the
 * list, callback and styling, and invoke runs once per index.
 */
package app.mapping

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import co.galnoren.components.data.model.ProvinceOption
import co.galnoren.components.ui.style.GalnorenAppearance

class ProvinceOptionItem(
    private val options: List<ProvinceOption>,
    private val onSelect: (ProvinceOption) -> Unit,
    private val appearance: GalnorenAppearance
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // The index must lie within the bounds of options; an index outside them throws
        // IndexOutOfBoundsException.
        val item = options[index]
        // The click action is recreated only when the callback or the item changes
        val onClick = remember(onSelect, item) { ProvinceClickAction(onSelect, item) }

        // Clickable comes before padding, so the 12dp vertical padding sits inside the tap area
        // and the whole padded row responds.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = onClick)
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A weight of 1f gives the box all the row width left after its siblings, which is the
            // full row because it has none.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                Text(
                    text = item.title,
                    color = appearance.colorText,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
    }
}
