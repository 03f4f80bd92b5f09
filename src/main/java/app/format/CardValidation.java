/*
 * Checks card input before use: a Luhn checksum on the card number and a not-yet-expired test on
 * an MMYY expiry. Both strip every non-digit first, so spaced or slashed input such as "12/34" is
 * read the same as "1234".
 */
package app.format;

import java.time.YearMonth;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

public abstract class CardValidation {
    public static boolean isLuhnValid(String cardNumber) {
        String strReplace = new Regex("\\D").replace(cardNumber, "");
        if (strReplace.length() < 13 || strReplace.length() > 19) {
            return false;
        }
        int i = 0;
        boolean z = false;
        // Walks the digits right to left and doubles every second one. A doubled value above 9
        // loses 9, so 7 becomes 14 and then 5. The number passes when the total ends in 0.
        for (int length = strReplace.length() - 1; -1 < length; length--) {
            int iCharAt = strReplace.charAt(length) - '0';
            if (z && (iCharAt = iCharAt * 2) > 9) {
                iCharAt -= 9;
            }
            i += iCharAt;
            z = !z;
        }
        return i % 10 == 0;
    }

    public static boolean isExpiryValid(String expiry) {
        int iIntValue;
        String strReplace = new Regex("\\D").replace(expiry, "");
        if (strReplace.length() != 4) {
            return false;
        }
        Integer intOrNull = StringsKt.toIntOrNull(strReplace.substring(0, 2));
        if (intOrNull == null || (iIntValue = intOrNull.intValue()) < 1 || iIntValue >= 13) {
            return false;
        }
        Integer intOrNull2 = StringsKt.toIntOrNull(strReplace.substring(2, 4));
        if (intOrNull2 == null) {
            return false;
        }
        int iIntValue2 = intOrNull2.intValue();
        try {
            // A two-digit year YY is read as 20YY. The current month still counts as valid,
            // because only months before it fail.
            return !YearMonth.of(iIntValue2 + 2000, iIntValue).isBefore(YearMonth.now());
        } catch (Exception unused) {
            return false;
        }
    }
}
