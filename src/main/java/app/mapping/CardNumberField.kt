package app.mapping

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.format.ImageLoaderHolder
import app.text.CardNumberVisualTransformation
import app.theme.getGalnorenAppearance
import co.galnoren.components.data.model.BffCardBrand
import co.galnoren.components.data.model.BffCardInfo
import coil.ImageLoader
import coil.compose.AsyncImage

/**
 * An input field for card numbers that shows card brand logos.
 */
@Composable
fun CardNumberField(
    modifier: Modifier = Modifier,
    value: String,
    label: String? = null,
    placeholder: String? = null,
    onValueChange: (String) -> Unit,
    isError: Boolean = false,
    errorMessage: String? = null,
    selectedBrands: List<String>? = null,
    cardInfo: BffCardInfo? = null,
    shape: Shape? = null,
    readOnly: Boolean = false
) {
    getGalnorenAppearance()
    val context = LocalContext.current
    // Both are remembered without keys, so they are built once and kept even if the context
    // changes.
    val imageLoader = remember { ImageLoaderHolder.getImageLoader(context) }
    val visualTransformation = remember { CardNumberVisualTransformation(4, 2) }

    // Last known brand logo, used when no brand is matched
    var fallbackLogoUrl by remember { mutableStateOf<String?>(null) }

    // Get all available brands info for potential display
    val allBrands = cardInfo?.brands ?: emptyList()

    // Determine which brand logo to show based on rules
    val singleBrandLogoUrl = selectedBrands?.firstOrNull()?.let { selectedBrand ->
        allBrands.find { it.name.equals(selectedBrand, ignoreCase = true) }?.logoUrl
    }

    // Runs after composition whenever the matched URL changes and keeps the last non-null one, so
    // a match turning null leaves the fallback showing.
    LaunchedEffect(singleBrandLogoUrl) {
        if (singleBrandLogoUrl != null) fallbackLogoUrl = singleBrandLogoUrl
    }

    // Keyed on length, so this runs only when the digit count changes. Dropping below 6 digits
    // clears the fallback so Rule 3 can show all logos again.
    LaunchedEffect(value.length) {
        if (value.length < 6) {
            fallbackLogoUrl = null
        }
    }

    // Rule 1: Show default logos when selectedBrands is empty
    val shouldShowDefaultLogos = selectedBrands?.isEmpty() == true && allBrands.isNotEmpty()

    // Rule 2: Show the matched logo of the first selected brand
    val matchedBrandLogoUrl = singleBrandLogoUrl

    // Rule 3: Show default logos when we have less than 6 digits and no brand selected yet
    val shouldShowAllLogos = matchedBrandLogoUrl == null &&
        fallbackLogoUrl == null &&
        value.length < 6 &&
        allBrands.isNotEmpty()

    // This lambda is never null. When no rule applies, an empty padded Row is still passed as the
    // trailing icon.
    val trailingIcon: (@Composable () -> Unit)? = {
        Row(
            modifier = Modifier.padding(end = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(2.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Branches are checked in order and only the first match renders, so an empty
            // selectedBrands list shows every brand even when a match or fallback exists. A null
            // selectedBrands skips Rule 1.
            when {
                // Rule 1: Show default logos when selectedBrands is empty
                shouldShowDefaultLogos -> {
                    allBrands.forEach { brand ->
                        CardLogo(logoUrl = brand.logoUrl, imageLoader = imageLoader)
                    }
                }
                // Rule 2: Show the logo of the first selected brand
                matchedBrandLogoUrl != null -> {
                    CardLogo(logoUrl = matchedBrandLogoUrl, imageLoader = imageLoader)
                }
                // Fallback brand logo when no brand is matched
                fallbackLogoUrl != null -> {
                    // The !! is needed because a delegated state var cannot be smart-cast after
                    // the null check.
                    CardLogo(logoUrl = fallbackLogoUrl!!, imageLoader = imageLoader)
                }
                // Rule 3: Show default logos when card number has less than 6 digits
                shouldShowAllLogos -> {
                    allBrands.forEach { brand ->
                        CardLogo(logoUrl = brand.logoUrl, imageLoader = imageLoader)
                    }
                }
            }
        }
    }

    GalnorenTextField(
        modifier = modifier,
        value = value,
        onValueChange = { newValue ->
            // Remove non-digit characters
            val digitsOnly = newValue.filter { it.isDigit() }
            if (digitsOnly.length <= 19) {
                // An edit that leaves more than 19 digits is dropped whole, not truncated. Pasting
                // "4111 1111 1111 1111 1111" gives 20 digits, so the value stays unchanged.
                onValueChange(digitsOnly)
            }
        },
        placeholder = placeholder,
        trailingIcon = trailingIcon,
        label = label,
        isError = isError,
        errorMessage = errorMessage,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        shape = shape,
        visualTransformation = visualTransformation,
        readOnly = readOnly
    )
}

/**
 * Card logo display composable with consistent styling
 */
@Composable
fun CardLogo(
    logoUrl: String?,
    imageLoader: ImageLoader
) {
    val appearance = getGalnorenAppearance()

    AsyncImage(
        model = logoUrl,
        contentDescription = "Card Brand Logo",
        imageLoader = imageLoader,
        modifier = Modifier
            .width(36.dp)
            .height(24.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(appearance.colorBackground)
            .border(1.dp, appearance.colorBorder, RoundedCornerShape(4.dp))
    )
}
