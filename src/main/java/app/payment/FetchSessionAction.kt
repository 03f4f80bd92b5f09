/*
 * ChannelEvent holding one session key, with a shortened toString label.
 */
package app.payment

internal data class FetchSessionAction(
    val sessionAuthKey: String,
) : ChannelEvent() {
    override fun toString(): String = "FetchSession(sessionAuthKey=$sessionAuthKey)"
}
