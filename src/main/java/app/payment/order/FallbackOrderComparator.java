/*
 * Combines a payment-type ranking with a fixed list of group keys. The payment type decides first,
 * and only on a tie is each key's index in fallbackOrder compared.
 */
package app.payment.order;

import java.util.Comparator;
import java.util.List;

import kotlin.comparisons.ComparisonsKt;

/* Falls back to the position in a fixed key list when the primary comparator ties. */
public final class FallbackOrderComparator implements Comparator {
    public final List<String> fallbackOrder;
    public final ChannelComparator primaryComparator;

    public FallbackOrderComparator(ChannelComparator primaryComparator, List<String> fallbackOrder) {
        this.primaryComparator = primaryComparator;
        this.fallbackOrder = fallbackOrder;
    }

    @Override
    public final int compare(Object first, Object second) {
        int byPaymentType = this.primaryComparator.compare(first, second);
        if (byPaymentType != 0) {
            return byPaymentType;
        }
        // Keys missing from fallbackOrder rank last, after any listed ones. Two such keys compare
        // as 0, so their relative order is left to the sort itself.
        int secondRank = Integer.MAX_VALUE;
        int firstRank = this.fallbackOrder.indexOf(first);
        if (firstRank == -1) {
            firstRank = Integer.MAX_VALUE;
        }
        int secondIndex = this.fallbackOrder.indexOf(second);
        if (secondIndex != -1) {
            secondRank = secondIndex;
        }
        return ComparisonsKt.compareValues(firstRank, secondRank);
    }
}
