package app.shape;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.graphics.AndroidPath_androidKt;
import androidx.compose.ui.graphics.Outline;
import androidx.compose.ui.graphics.Path;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

/* Shape with rounded top corners and square bottom corners. */
public final class RoundedCornerOutlineShape implements Shape {
    public final float radius;

    public RoundedCornerOutlineShape(float f) {
        this.radius = f;
    }

    public final Outline createOutline_Pq9zytI(long size, LayoutDirection layoutDirection, Density density) {
        // The radius is in dp and converted to pixels with the current density.
        float radiusPx = density.toPx_0680j_4(this.radius);
        // The packed size holds the width in the high 32 bits and the height in the low 32 bits.
        float width = Float.intBitsToFloat((int) (size >> 32));
        float height = Float.intBitsToFloat((int) (size & 0xffffffffL));
        Path pathCombine = AndroidPath_androidKt.Path();
        // Runs clockwise from the bottom-left: up the left edge, a quarter arc into the top-left
        // corner, across the top, a quarter arc down the right, then to the bottom-right; the
        // bottom edge is left implied.
        pathCombine.moveTo(0.0f, height);
        pathCombine.lineTo(0.0f, radiusPx);
        float f = 2;
        // Arc boxes are twice the radius, e.g. an 8 px radius gives a 16 by 16 box per top corner.
        pathCombine.arcTo(new Rect(0.0f, 0.0f, radiusPx * f, radiusPx * f), 180.0f, 90.0f, false);
        pathCombine.lineTo(width - radiusPx, 0.0f);
        pathCombine.arcTo(new Rect(width - (radiusPx * f), 0.0f, width, f * radiusPx), 270.0f, 90.0f, false);
        pathCombine.lineTo(width, height);
        return new Outline.Generic(pathCombine);
    }
}
