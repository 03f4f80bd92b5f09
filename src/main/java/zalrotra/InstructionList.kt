/*
 * Renders payment instructions as one full-width column. For each tab it shows the title, then
 * every step from all of that tab's content blocks as a single numbered run.
 */
package zalrotra

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.getGalnorenAppearance
import co.galnoren.components.data.model.PaymentInstructionTab

/** Each instruction tab's title, then its steps numbered from 1 across the tab's blocks. */
@Composable
fun InstructionList(instructions: List<PaymentInstructionTab>) {
    val appearance = getGalnorenAppearance()
    Column(modifier = Modifier.fillMaxWidth()) {
        instructions.forEach { tab ->
            Text(
                text = tab.title,
                color = appearance.colorText,
                style = MaterialTheme.typography.titleSmall,
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Flattening before numbering makes the count run on across blocks: two blocks of two
            // steps show 1 to 4, not 1, 2, 1, 2. Numbering starts again at 1 for each tab.
            tab.content.flatMap { it.steps }.forEachIndexed { index, step ->
                Text(
                    text = "${index + 1}. ${step.text}",
                    color = appearance.colorTextSecondary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The gap follows every tab, including the last one.
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}
