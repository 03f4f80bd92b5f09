/*
 * Two formatting overloads: the currency one hands off to CurrencyFormat, and the form one keeps
 * only digits, e.g. "4000 0000-1234" becomes "400000001234".
 */
package app.text

import app.format.CurrencyFormat
import java.math.BigDecimal

object AmountFormatter {
    /** The amount with its currency's symbol, e.g. Rp150.000. */
    fun format(amount: BigDecimal, currency: String?): String = CurrencyFormat.formatCurrency(amount, currency)

    /** A number keyed into a form (card number, expiry, CVN) as the gateway takes it: its digits alone. */
    fun format(value: String, currency: String, locale: String): String = value.filter { it.isDigit() }
}
