/*
 * Holds a Java-visible counter and, on first load of the companion, builds two 12 dp corner
 * shapes.
 */
package app.shape

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

abstract class ShapeDefaults {
    companion object {
        /**
         * JvmField exposes the counter to Java as a plain static field with no getter or setter.
         */
        @JvmField
        var cornerShapeCount: Int = 0

        init {
            // The shapes built here are not kept.
            RoundedCornerShape(12.0f.dp, 0.0f.dp,
                0.0f.dp, 12.0f.dp)
            // Rounds the end-side corners by 12 dp, mirroring the shape above; arguments go topStart,
            // topEnd, bottomEnd, bottomStart.
            RoundedCornerShape(0.0f.dp, 12.0f.dp,
                12.0f.dp, 0.0f.dp)
        }
    }
}
