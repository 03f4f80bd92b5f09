/*
 * Works as the click callback for one country entry. Invoking it reports that entry's country to
 * onCountrySelected, asks for the menu to collapse through onExpandedChange(false), and then
 * empties the search query held in Compose state.
 */
package app.mapping;

import androidx.compose.runtime.MutableState;

import co.galnoren.components.data.model.Country;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CountrySelectAction implements Function0<Unit> {

    public final Function1 onCountrySelected;
    public final Country country;
    public final Function1 onExpandedChange;
    public final MutableState searchQuery;

    public CountrySelectAction(Function1 onCountrySelected, Country country, Function1 onExpandedChange, MutableState searchQuery) {
        this.onCountrySelected = onCountrySelected;
        this.country = country;
        this.onExpandedChange = onExpandedChange;
        this.searchQuery = searchQuery;
    }

    @Override
    public final Unit invoke() {
        this.onCountrySelected.invoke(this.country);
        this.onExpandedChange.invoke(false);
        // This runs after both callbacks, so anything reading searchQuery sees the change only
        // once the selection and collapse have been reported.
        this.searchQuery.setValue("");
        return Unit.INSTANCE;
    }
}
