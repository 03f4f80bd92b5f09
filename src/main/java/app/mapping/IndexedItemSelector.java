/*
 * Turns an index callback into an item callback: the incoming Number picks a position in items,
 * and that item goes to onItemSelected, whose result is returned.
 */
package app.mapping;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class IndexedItemSelector implements Function1 {

    public final Function1 onItemSelected;
    public final List items;

    public IndexedItemSelector(Function1 onItemSelected, List items) {
        this.onItemSelected = onItemSelected;
        this.items = items;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-Number argument throws ClassCastException, and an index outside 0..size-1 makes
        // List.get throw.
        Object item = this.items.get(((Number) obj).intValue());
        return this.onItemSelected.invoke(item);
    }
}
