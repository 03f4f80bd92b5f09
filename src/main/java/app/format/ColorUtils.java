/*
 * Packs a long color into a 32-bit ARGB int: each float channel is scaled by 255, rounded half up,
 * clamped to 0..255, so 0.5 becomes 128.
 */
package app.format;

import android.graphics.Color;

import kotlin.ranges.RangesKt;

public abstract class ColorUtils {
    public static final int toArgb(long j) {
        return ((RangesKt.coerceIn((int) ((Color.alpha(j) * 255.0f) + 0.5f), 0, 255) & 255) << 24) | ((RangesKt.coerceIn((int) ((Color.red(j) * 255.0f) + 0.5f), 0, 255) & 255) << 16) | ((RangesKt.coerceIn((int) ((Color.green(j) * 255.0f) + 0.5f), 0, 255) & 255) << 8) | (RangesKt.coerceIn((int) ((Color.blue(j) * 255.0f) + 0.5f), 0, 255) & 255);
    }
}
