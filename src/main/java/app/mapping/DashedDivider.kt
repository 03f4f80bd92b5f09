/*
 * Draws a horizontal dashed line one dp tall across whatever width the modifier gives the canvas.
 */
package app.mapping

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

@Composable
internal fun DashedDivider(
    modifier: Modifier = Modifier,
    color: Color,
) {
    Canvas(modifier = modifier.height(1.dp)) {
        val height = size.height
        val width = size.width
        val yPosition = height / 2
        // The line runs through the vertical center, and its stroke width equals the canvas
        // height, so the stroke fills the 1dp band. Dashes are 10px on and 10px off from the left
        // edge, and round caps lengthen each dash slightly.
        drawLine(
            color = color,
            start = Offset(0f, yPosition),
            end = Offset(width, yPosition),
            strokeWidth = height,
            cap = StrokeCap.Round,
            pathEffect = PathEffect.dashPathEffect(intervals = floatArrayOf(10f, 10f), phase = 0f),
        )
    }
}
