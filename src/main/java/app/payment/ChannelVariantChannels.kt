package app.payment

import co.galnoren.components.data.model.BffChannel

/** Save and non-save variants of a combined channel. */
data class ChannelVariantChannels(
    val saveChannel: BffChannel?,
    val nonSaveChannel: BffChannel?
)
