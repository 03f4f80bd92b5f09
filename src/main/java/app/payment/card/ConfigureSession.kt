package app.payment.card

/**
 * 配置会话
 * @param sessionAuthKey 会话 API 密钥
 * @param publicKey 公钥
 * @param paymentSessionId 支付会话 ID
 */
data class ConfigureSession(
    val sessionAuthKey: String,
    val publicKey: String,
    val paymentSessionId: String,
) : PaymentEvent
