/*
 * Pairs one payment instruction's label with its value string.
 */
package co.galnoren.components.data.model

import androidx.annotation.Keep

@Keep
internal data class PaymentInstructionField(
    val label: String,
    val value: String
)
