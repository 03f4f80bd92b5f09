/*
 * Formats an amount with a currency prefix: IDR, PHP and USD become their symbols, any other
 * non-blank code is prefixed as given, and null or blank input yields an empty string.
 */
package app.format;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

import kotlin.text.StringsKt;

public abstract class CurrencyFormat {
    public static String formatCurrency(BigDecimal bigDecimal, String str) {
        if (bigDecimal == null || str == null) {
            return "";
        }
        if (StringsKt.isBlank(str)) {
            return "";
        }
        int iHashCode = str.hashCode();
        if (iHashCode != 72343) {
            if (iHashCode != 79192) {
                if (iHashCode == 84326 && str.equals("USD")) {
                    str = "$";
                }
            } else if (str.equals("PHP")) {
                str = "₱";
            }
        } else if (str.equals("IDR")) {
            str = "Rp";
        }
        // Digits are always grouped with Indonesian locale rules, whatever the currency, and no
        // space follows the prefix, so 1500000 in IDR gives Rp1.500.000.
        return str + ((Object) NumberFormat.getNumberInstance(new Locale.Builder().setLanguage("id").setRegion("ID").build()).format(bigDecimal));
    }
}
