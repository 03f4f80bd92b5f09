/*
 * Holds the title and instruction text shown for an OTP step.
 */
package co.galnoren.components.data.model

import androidx.annotation.Keep

@Keep
internal data class OtpUi(
    val title: String,
    val instructions: String
)
