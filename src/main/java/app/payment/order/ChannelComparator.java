package app.payment.order;

import co.galnoren.components.GalnorenComponentsPaymentType;
import co.galnoren.components.data.model.BffChannel;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

/* Orders provider keys by the position of their first channel's payment type. */
public final class ChannelComparator implements Comparator {
    public final List<GalnorenComponentsPaymentType> paymentTypeOrder;
    public final LinkedHashMap<String, List<BffChannel>> channelsByProvider;

    public ChannelComparator(LinkedHashMap<String, List<BffChannel>> linkedHashMap, List<GalnorenComponentsPaymentType> list) {
        this.channelsByProvider = linkedHashMap;
        this.paymentTypeOrder = list;
    }

    /**
     * A missing provider, an empty channel list or a payment type absent from paymentTypeOrder
     * ranks last as Integer.MAX_VALUE, so all such providers tie with each other.
     */
    @Override
    public final int compare(Object first, Object second) {
        int i;
        GalnorenComponentsPaymentType pmType;
        LinkedHashMap<String, List<BffChannel>> linkedHashMap = this.channelsByProvider;
        List<BffChannel> list = linkedHashMap.get((String) first);
        GalnorenComponentsPaymentType pmType2;
        BffChannel bffChannel = list != null ? (BffChannel) CollectionsKt.firstOrNull((List) list) : null;
        List<GalnorenComponentsPaymentType> list2 = this.paymentTypeOrder;
        pmType = bffChannel != null ? bffChannel.getPmType() : null;
        // indexOf gets null when there is no first channel, and returns -1 unless paymentTypeOrder
        // itself holds null.
        i = list2.indexOf(pmType);
        if (i == -1) {
            i = Integer.MAX_VALUE;
        }
        List<BffChannel> list3 = linkedHashMap.get((String) second);
        BffChannel bffChannel2 = list3 != null ? (BffChannel) CollectionsKt.firstOrNull((List) list3) : null;
        int i2 = Integer.MAX_VALUE;
        pmType2 = bffChannel2 != null ? bffChannel2.getPmType() : null;
        int iIndexOf = list2.indexOf(pmType2);
        if (iIndexOf != -1) {
            i2 = iIndexOf;
        }
        // Comparing values avoids the overflow that subtracting Integer.MAX_VALUE from a small
        // index would cause.
        return ComparisonsKt.compareValues(i, i2);
    }
}
