/*
 * Encrypts a card number with AES-GCM under the SHA-256 digest of the public key and session id
 * joined by a colon, and returns a URL-safe, unpadded Base64 token.
 */
package app.crypto

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Card numbers leave the device only as tokens: AES-GCM under a key derived from the public key
 * and the payment session id, sent as URL-safe Base64 of the 12-byte IV followed by the ciphertext.
 */
object CardTokenizer {
    private const val IV_BYTES = 12

    fun tokenize(cardNumber: String, publicKey: String, sessionId: String): String {
        val iv = ByteArray(IV_BYTES).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key(publicKey, sessionId), GCMParameterSpec(128, iv))
        // doFinal appends the 16-byte GCM tag, so a 16-digit card number gives 12 + 16 + 16 = 44
        // bytes, which is 59 Base64 characters.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(iv + cipher.doFinal(cardNumber.toByteArray()))
    }

    fun key(publicKey: String, sessionId: String) =
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest("$publicKey:$sessionId".toByteArray()), "AES")
}
