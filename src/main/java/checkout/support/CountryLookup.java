/*
 * Finds a Country by its code in the full list from Country.Companion, ignoring case.
 */
package checkout.support;

import co.galnoren.components.data.model.Country;

import java.util.Iterator;
import java.util.List;

import kotlin.text.StringsKt;

public final class CountryLookup {

    public static Country findByCode(String code) {
        // Fails with NullPointerException on a null code.
        code.getClass();
        // Case-insensitive match on the country code; null when none matches
        Iterator iterator = Country.Companion.getCountries().iterator();
        while (iterator.hasNext()) {
            Country country = (Country) iterator.next();
            // The first match in list order wins, so a duplicate code later in the list is never
            // returned.
            if (StringsKt.equals(country.getCode(), code, true)) {
                return country;
            }
        }
        return null;
    }
}
