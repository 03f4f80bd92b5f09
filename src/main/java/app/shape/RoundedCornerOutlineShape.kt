/*
 * Builds a Compose outline path with quarter-circle top corners of the given dp radius and square
 * bottom corners; it is rebuilt for each size and density asked for.
 */
package app.shape

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

/* Shape with rounded top corners and square bottom corners. */
class RoundedCornerOutlineShape(val radius: Dp) : Shape {

    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        // The radius is in dp and converted to pixels with the current density.
        val radiusPx = with(density) { radius.toPx() }
        val width = size.width
        val height = size.height
        val pathCombine = Path()
        // Runs clockwise from the bottom-left: up the left edge, a quarter arc into the top-left
        // corner, across the top, a quarter arc down the right, then to the bottom-right; the
        // bottom edge is left implied.
        pathCombine.moveTo(0.0f, height)
        pathCombine.lineTo(0.0f, radiusPx)
        val f = 2f
        // Arc boxes are twice the radius, e.g. an 8 px radius gives a 16 by 16 box per top corner.
        pathCombine.arcTo(Rect(0.0f, 0.0f, radiusPx * f, radiusPx * f), 180.0f, 90.0f, false)
        pathCombine.lineTo(width - radiusPx, 0.0f)
        // The top-right arc box spans the last twice-radius of the width, e.g. width 100 px and
        // radius 8 px gives 84 to 100; starting at 270 degrees it sweeps clockwise from the top
        // edge down to the right edge.
        pathCombine.arcTo(Rect(width - (radiusPx * f), 0.0f, width, f * radiusPx), 270.0f, 90.0f, false)
        pathCombine.lineTo(width, height)
        // A generic outline is used because the path fits neither a plain nor a uniformly rounded
        // rectangle.
        return Outline.Generic(pathCombine)
    }
}
