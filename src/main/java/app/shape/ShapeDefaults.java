package app.shape;

import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.ui.unit.Dp;

public abstract class ShapeDefaults {
    public static int cornerShapeCount;

    static {
        // The shapes built here are not kept.
        RoundedCornerShapeKt.RoundedCornerShape_a9UjIt4(Dp.constructor_impl(12.0f), Dp.constructor_impl(0.0f),
                Dp.constructor_impl(0.0f), Dp.constructor_impl(12.0f));
        // Rounds the end-side corners by 12 dp, mirroring the shape above; arguments go topStart,
        // topEnd, bottomEnd, bottomStart.
        RoundedCornerShapeKt.RoundedCornerShape_a9UjIt4(Dp.constructor_impl(0.0f), Dp.constructor_impl(12.0f),
                Dp.constructor_impl(12.0f), Dp.constructor_impl(0.0f));
    }
}
