/*
 * ChannelEvent holding a session key and a public key; toString prints both.
 */
package app.payment

internal data class InitializeAction(
    val sessionAuthKey: String,
    val publicKey: String,
) : ChannelEvent() {
    override fun toString(): String = "Initialize(sessionAuthKey=$sessionAuthKey, publicKey=$publicKey)"
}
