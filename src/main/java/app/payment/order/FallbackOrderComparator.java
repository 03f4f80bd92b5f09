package app.payment.order;

import java.util.Comparator;
import java.util.List;

import kotlin.comparisons.ComparisonsKt;

/* Falls back to the position in a fixed key list when the primary comparator ties. */
public final class FallbackOrderComparator implements Comparator {
    public final List<String> fallbackOrder;
    public final ChannelComparator primaryComparator;

    public FallbackOrderComparator(ChannelComparator channelComparator, List<String> list) {
        this.primaryComparator = channelComparator;
        this.fallbackOrder = list;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Only ties from the payment-type ordering reach the fallback list.
        int iCompare = this.primaryComparator.compare(first, second);
        if (iCompare != 0) {
            return iCompare;
        }
        int i = Integer.MAX_VALUE;
        List<String> list = this.fallbackOrder;
        // Keys missing from fallbackOrder sort after listed keys; two missing keys compare equal,
        // leaving their order to the sort.
        int iIndexOf = list.indexOf((String) first);
        if (iIndexOf == -1) {
            iIndexOf = Integer.MAX_VALUE;
        }
        int iIndexOf2 = list.indexOf((String) second);
        if (iIndexOf2 != -1) {
            i = iIndexOf2;
        }
        return ComparisonsKt.compareValues(iIndexOf, i);
    }
}
