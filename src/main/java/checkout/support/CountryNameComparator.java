/*
 * Orders countries by name using compareValues, which puts a null name before any non-null name.
 */
package checkout.support;

import co.galnoren.components.data.model.Country;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class CountryNameComparator implements Comparator<Country> {

    @Override // java.util.Comparator
    public final int compare(Country a, Country b) {
        return ComparisonsKt.compareValues(a.getName(), b.getName());
    }
}
