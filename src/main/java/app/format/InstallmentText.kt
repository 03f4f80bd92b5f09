package app.format

import android.content.Context
import app.mapping.PlainUiText
import app.text.AmountFormatter
import co.galnoren.components.R
import co.galnoren.components.data.model.InstallmentPlan
import java.math.BigDecimal

// ---------------------------------------------------------------------------------------------
// Installment plan text
// ---------------------------------------------------------------------------------------------

/**
 * "Pay in full" text for plans with zero terms, otherwise the "pay in N installments" text,
 * with the formatted installment amount filled in.
 */
internal fun formatInstallmentPlan(plan: InstallmentPlan, context: Context, currencyCode: String?): PlainUiText {
  // A plan without an installment amount is shown with a zero amount instead of failing.
  val amount = AmountFormatter.format(plan.installmentAmount ?: BigDecimal.ZERO, currencyCode)
  // Zero terms means a single full payment, and only {{amount}} is filled into that text.
  return if (plan.terms == 0) {
    PlainUiText(context.getString(R.string.sessioninstallment_plan_pay_in_full).replace("{{amount}}", amount))
  } else {
    PlainUiText(
      context.getString(R.string.sessioninstallment_plan_pay_in_installments)
        .replace("{{installments}}", plan.terms.toString())
        .replace("{{amount}}", amount)
    )
  }
}
