/*
 * Shows raw card-number input as digit groups split by a separator, without changing the stored
 * text. filter keeps only the digits, caps them at maxDigits when a limit is set, and inserts the
 * separator after each full group. It then hands both strings and two position tables to
 * GroupedOffsetMapping, which moves the cursor.
 */
package app.text;

import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.input.TransformedText;
import androidx.compose.ui.text.input.VisualTransformation;

import kotlin.text.StringsKt;

public final class CardNumberVisualTransformation implements VisualTransformation {
    public final int groupSize;
    public final Integer maxDigits;
    public final char separator;

    // Bit 2 of the mask selects a space separator instead of '/', bit 4 drops the 19-digit limit.
    public CardNumberVisualTransformation(int groupSize, int defaultsMask) {
        char separatorChar = '/';
        Integer digitLimit = 19;
        if ((defaultsMask & 2) != 0) {
            separatorChar = ' ';
        }
        if ((defaultsMask & 4) != 0) {
            digitLimit = null;
        }
        this.groupSize = groupSize;
        this.separator = separatorChar;
        this.maxDigits = digitLimit;
    }

    @Override
    public final TransformedText filter(AnnotatedString text) {
        String text2 = text.getText();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text2.length(); i++) {
            char cCharAt = text2.charAt(i);
            if (Character.isDigit(cCharAt)) {
                sb.append(cCharAt);
            }
        }
        String string = sb.toString();
        Integer num = this.maxDigits;
        if (num != null) {
            string = StringsKt.take(string, num.intValue());
        }
        // iArr[k] is the grouped length after k digits, counting a separator that follows digit k,
        // so a cursor placed after a full group lands past its separator.
        final int[] iArr = new int[string.length() + 1];
        StringBuilder sb2 = new StringBuilder();
        iArr[0] = 0;
        int i2 = 0;
        int i3 = 0;
        while (i2 < string.length()) {
            char cCharAt2 = string.charAt(i2);
            int i4 = i3 + 1;
            sb2.append(cCharAt2);
            int length = sb2.length();
            // No separator follows the last digit unless a limit exists and has not been reached.
            // With groupSize 4, limit 19 and a space, 12345678 shows as "1234 5678 ", so the next
            // digit starts a new group, and iArr becomes [0,1,2,3,5,6,7,8,10].
            if (i4 % this.groupSize == 0 && (i3 != StringsKt.getLastIndex(string) || (this.maxDigits != null && string.length() < this.maxDigits.intValue()))) {
                sb2.append(this.separator);
                length = sb2.length();
            }
            iArr[i4] = length;
            i2++;
            i3 = i4;
        }
        String string2 = sb2.toString();
        // iArr2[p] counts the digits before grouped position p, so the position just after a
        // separator maps to the same digit count as the position before it.
        final int[] iArr2 = new int[string2.length() + 1];
        iArr2[0] = 0;
        int i5 = 0;
        for (int i7 = 0; i7 < string2.length(); i7++) {
            if (Character.isDigit(string2.charAt(i7))) {
                i5++;
            }
            iArr2[i7 + 1] = i5;
        }
        GroupedOffsetMapping offsetMapping = new GroupedOffsetMapping(string, iArr, string2, iArr2);
        return new TransformedText(new AnnotatedString(string2, java.util.Collections.emptyList()), offsetMapping);
    }
}
