/*
 * Gson model pairing a regex pattern string with its message text.
 */
package checkout.support

import com.google.gson.annotations.SerializedName

data class RegexValidator(
    @SerializedName("regex") val regex: String,
    @SerializedName("message") val message: String,
)
