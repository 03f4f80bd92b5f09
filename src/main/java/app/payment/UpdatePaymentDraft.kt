/*
 * Channel event that carries one PaymentDraft as its payload.
 */
package app.payment

import co.galnoren.components.data.model.PaymentDraft

data class UpdatePaymentDraft(val paymentDraft: PaymentDraft) : ChannelEvent()
