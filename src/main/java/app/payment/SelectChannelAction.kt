/*
 * ChannelEvent naming one channel code, which its toString echoes.
 */
package app.payment

internal data class SelectChannelAction(
    val channelCode: String,
) : ChannelEvent() {
    override fun toString(): String = "SelectChannel(channelCode=$channelCode)"
}
