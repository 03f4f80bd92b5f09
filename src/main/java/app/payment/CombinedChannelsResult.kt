/*
 * Displayed channels, and save/non-save variants keyed by each combined displayed code.
 */
package app.payment

import co.galnoren.components.data.model.BffChannel

data class CombinedChannelsResult(
    val channels: List<BffChannel>,
    val variantsByDisplayCode: Map<String, ChannelVariantChannels>
)
