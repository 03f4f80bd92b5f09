/*
 * Converts cursor positions between the digit-only text and its grouped display using two lookup
 * tables. Each table is one entry longer than its source text, so the end position is covered.
 */
package app.text;

import androidx.compose.ui.text.input.OffsetMapping;

import kotlin.ranges.RangesKt;

/* Maps cursor offsets between the raw digits and the grouped text through precomputed tables. */
public final class GroupedOffsetMapping implements OffsetMapping {

    public final String originalText;

    public final int[] originalToTransformedOffsets;

    public final String transformedText;

    public final int[] transformedToOriginalOffsets;

    public GroupedOffsetMapping(String originalText, int[] originalToTransformedOffsets, String transformedText, int[] transformedToOriginalOffsets) {
        this.originalText = originalText;
        this.originalToTransformedOffsets = originalToTransformedOffsets;
        this.transformedText = transformedText;
        this.transformedToOriginalOffsets = transformedToOriginalOffsets;
    }

    @Override
    public final int originalToTransformed(int offset) {
        // The offset is clamped before indexing and the result is clamped again, so out-of-range
        // input never reads past the table. With digits 12345678 shown as "1234 5678 ", offset 4
        // maps to 5.
        int coerceIn = RangesKt.coerceIn(offset, 0, this.originalText.length());
        return RangesKt.coerceIn(this.originalToTransformedOffsets[coerceIn], 0, this.transformedText.length());
    }

    @Override
    public final int transformedToOriginal(int transformedOffset) {
        // In the same example, grouped offsets 4 and 5 on either side of the separator both map
        // back to digit offset 4.
        int coerceIn = RangesKt.coerceIn(transformedOffset, 0, this.transformedText.length());
        return RangesKt.coerceIn(this.transformedToOriginalOffsets[coerceIn], 0, this.originalText.length());
    }
}
