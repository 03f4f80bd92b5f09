/*
 * Draws the given code exactly as passed, in the appearance text colour and the bodyLarge style;
 * nothing is uppercased or checked.
 */
package app.mapping

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.theme.getGalnorenAppearance

/**
 * A country's ISO code, as shown at the start of a country row and in the country dropdown.
 */
@Composable
fun CountryCodeText(
    countryCode: String,
) {
    Text(
        text = countryCode,
        color = getGalnorenAppearance().colorText,
        style = MaterialTheme.typography.bodyLarge,
    )
}
