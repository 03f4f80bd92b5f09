/*
 * Bundles optional card details and optional installment plans into one immutable value.
 */
package app.payment.card

import co.galnoren.components.data.model.CardDetails
import co.galnoren.components.data.model.InstallmentPlan

/**
 * Both fields default to null, so CardState() holds neither details nor plans.
 */
data class CardState(
  val cardDetails: CardDetails? = null,
  val installmentPlans: List<InstallmentPlan>? = null,
)
