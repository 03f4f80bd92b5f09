package app.payment.card

/** What the card form asks of [CardPaymentViewModel]. */
interface PaymentEvent
