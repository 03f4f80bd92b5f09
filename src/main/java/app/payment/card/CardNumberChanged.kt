package app.payment.card

/**
 * 更新卡号
 */
data class CardNumberChanged(val cardNumber: String) : PaymentEvent
