/*
 * Sorts payment group keys by where their first channel's payment type sits in a given order, so
 * groups whose type comes earlier in paymentTypeOrder come first. FallbackOrderComparator wraps it
 * and breaks the ties it leaves, including every group that ranks last.
 */
package app.payment.order;

import co.galnoren.components.GalnorenComponentsPaymentType;
import co.galnoren.components.data.model.BffChannel;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

/* Orders group keys by the position of their first channel's payment type. */
public final class ChannelComparator implements Comparator {
    public final List<GalnorenComponentsPaymentType> paymentTypeOrder;
    /**
     * Keys are the objects passed to compare, and only the first channel in each list decides its
     * rank.
     */
    public final LinkedHashMap<String, List<BffChannel>> channelsByGroup;

    public ChannelComparator(LinkedHashMap<String, List<BffChannel>> channelsByGroup, List<GalnorenComponentsPaymentType> paymentTypeOrder) {
        this.channelsByGroup = channelsByGroup;
        this.paymentTypeOrder = paymentTypeOrder;
    }

    /**
     * A missing group, an empty channel list or a payment type absent from paymentTypeOrder
     * ranks last as Integer.MAX_VALUE, so all such groups tie with each other.
     */
    @Override
    public final int compare(Object first, Object second) {
        int firstRank;
        GalnorenComponentsPaymentType firstType;
        List<BffChannel> firstChannels = this.channelsByGroup.get(first);
        GalnorenComponentsPaymentType secondType;
        BffChannel firstChannel = firstChannels != null ? CollectionsKt.firstOrNull(firstChannels) : null;
        firstType = firstChannel != null ? firstChannel.getPmType() : null;
        // Example: with the order [EWALLET, CARDS], a group led by CARDS ranks 1 and one led by
        // EWALLET ranks 0, so the EWALLET group sorts first.
        firstRank = this.paymentTypeOrder.indexOf(firstType);
        if (firstRank == -1) {
            firstRank = Integer.MAX_VALUE;
        }
        List<BffChannel> secondChannels = this.channelsByGroup.get(second);
        BffChannel secondChannel = secondChannels != null ? CollectionsKt.firstOrNull(secondChannels) : null;
        int secondRank = Integer.MAX_VALUE;
        secondType = secondChannel != null ? secondChannel.getPmType() : null;
        int secondIndex = this.paymentTypeOrder.indexOf(secondType);
        if (secondIndex != -1) {
            secondRank = secondIndex;
        }
        // The ranks are compared rather than subtracted, so a MAX_VALUE rank cannot overflow the
        // result.
        return ComparisonsKt.compareValues(firstRank, secondRank);
    }
}
