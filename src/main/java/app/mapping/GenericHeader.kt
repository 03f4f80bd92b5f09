/*
 * Draws a 56dp top bar as a single row: a fixed 48dp slot on each side and a title between them
 * that takes the remaining width. The icons and the title all use the text color from the
 * appearance object, which is read once each time the function composes.
 */
package app.mapping

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.getGalnorenAppearance

@Composable
fun GenericHeader(
    title: String,
    onBackClick: (() -> Unit)? = null,
    backVector: ImageVector? = Icons.AutoMirrored.Filled.ArrowBack,
    actionVector: ImageVector? = null,
    onActionClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    val appearance = getGalnorenAppearance()

    // The title's width follows from the fixed parts: on a 360dp screen the row padding leaves
    // 352dp, the two 48dp boxes leave 256dp, and the title's 8dp start padding leaves 248dp for
    // text.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Back Left
        Box(modifier = Modifier.size(48.dp), contentAlignment = Alignment.Center) {
            // Passing null for either the icon or the handler hides the back button, but the empty
            // 48dp box still renders, so the title keeps the same start position.
            if (backVector != null && onBackClick != null) {
                IconButton(onClick = { onBackClick() }) {
                    Icon(
                        backVector, "Back", 
                        tint = appearance.colorText
                    )
                }
            }
        }

        // Title Center
        Text(
            text = title,
            modifier = Modifier.weight(1f).padding(start = 8.dp),
            color = appearance.colorText,
            style = MaterialTheme.typography.titleLarge.copy(
                fontWeight = FontWeight.Bold,
                fontSize = 20.sp
            )
        )

        // Action Right
        Box(modifier = Modifier.size(48.dp), contentAlignment = Alignment.Center) {
            // Only the icon decides whether this button appears, so with an icon and no
            // onActionClick the button still shows and a tap does nothing.
            if (actionVector != null) {
                IconButton(onClick = { onActionClick?.invoke() }) {
                    Icon(
                        actionVector, "Action", 
                        tint = appearance.colorText,
                        
                    )
                }
            }
        }
    }
}
