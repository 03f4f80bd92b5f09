package app.payment.card

import co.galnoren.components.data.model.CardDetails

/**
 * Both fields default to null until a value is set.
 */
internal data class CardState(
  val cardDetails: CardDetails? = null,
  val installmentPlans: List<Any?>? = null,
)
