/*
 * Takes a Number index, reads that position of items and returns null whatever the item is.
 */
package app.mapping;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class NullIndexLookup implements Function1 {

    public final List items;

    public NullIndexLookup(List items) {
        this.items = items;
    }

    @Override
    public final Object invoke(Object obj) {
        // The read still makes List.get throw for an out-of-range index.
        this.items.get(((Number) obj).intValue());
        return null;
    }
}
