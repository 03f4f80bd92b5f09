/*
 * Turns a clicked list index into its ProvinceOption and passes that to the callback, returning
 * the callback's result. The list is stored by reference, so the index is resolved against its
 * contents at the moment of invocation.
 */
package app.mapping;

import androidx.annotation.NonNull;

import co.galnoren.components.data.model.ProvinceOption;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ListItemSelectAction implements Function1<Integer, Unit> {

    public final Function1<ProvinceOption, Unit> callback;

    public final List<ProvinceOption> items;

    public ListItemSelectAction(@NonNull Function1<ProvinceOption, Unit> callback, @NonNull List<ProvinceOption> items) {
        this.callback = callback;
        this.items = items;
    }

    @NonNull
    @Override
    public Unit invoke(@NonNull Integer index) {
        ProvinceOption selected = items.get(index);
        return callback.invoke(selected);
    }
}
