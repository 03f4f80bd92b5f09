/*
 * Callback for a list index that only looks the item up and discards it; an out-of-range index
 * makes List.get throw IndexOutOfBoundsException.
 */
package app.mapping;

import androidx.annotation.NonNull;

import co.galnoren.components.data.model.ProvinceOption;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ListIndexNoOp implements Function1<Integer, Unit> {

    public final List<ProvinceOption> items;

    public ListIndexNoOp(@NonNull List<ProvinceOption> items) {
        this.items = items;
    }

    @Override
    public Unit invoke(@NonNull Integer index) {
        items.get(index);
        return null;
    }
}
