/*
 * Filters a session's channels to the wanted, supported payment types, groups them by UI group,
 * and sorts the group keys, which OrderSummary walks to draw the groups.
 */
package app.payment.order

import co.galnoren.components.GalnorenComponentsPaymentType
import co.galnoren.components.data.model.BffChannel
import co.galnoren.components.data.model.BffChannelUiGroup

/**
 * The channels the host asked for (null asks for every type) and the sheet supports, grouped by
 * their UI group, and the groups' order: by the payment type of each group's first channel as the
 * host listed the types, then as the session lists its groups.
 */
fun groupChannels(
    channels: List<BffChannel>,
    paymentTypes: List<GalnorenComponentsPaymentType>?,
    uiGroups: List<BffChannelUiGroup>?,
    supportedTypes: List<GalnorenComponentsPaymentType>,
): Pair<Map<String, List<BffChannel>>, List<String>> {
    // A channel with a null pmType is never in supportedTypes, so it is dropped; channels without
    // a ui_group share the empty-string group.
    val channelsByGroup = LinkedHashMap<String, List<BffChannel>>(
        channels.filter { it.pmType in supportedTypes && (paymentTypes == null || it.pmType in paymentTypes) }.groupBy { it.uiGroup }
    )
    // With no host list, groups are ranked by the order of supportedTypes.
    val typeOrder = paymentTypes ?: supportedTypes
    val groupOrder = channelsByGroup.keys.sortedWith(
        FallbackOrderComparator(ChannelComparator(channelsByGroup, typeOrder), uiGroups.orEmpty().map { it.id })
    )
    return channelsByGroup to groupOrder
}
