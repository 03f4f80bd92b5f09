/*
 * Shows a full-area dimmed overlay with a centred card that holds a close icon, an optional logo
 * in a white circle, a title and a subtitle. The backdrop swallows taps, so the only way out is
 * the close icon, which calls onClose. Text and icon colours come from the passed appearance,
 * while the backdrop and card colours are fixed.
 */
package app.mapping

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.format.ImageLoaderHolder
import co.galnoren.components.ui.style.GalnorenAppearance
import coil.compose.AsyncImage

@Composable
fun AwaitingPaymentDialog(
    modifier: Modifier = Modifier,
    appearance: GalnorenAppearance,
    title: String,
    subtitle: String,
    logoUrl: String?,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    // remember with no keys fetches the loader on first composition and reuses it on
    // recomposition, so a later context change does not fetch a new one.
    val imageLoader = remember { ImageLoaderHolder.getImageLoader(context) }
    // Black at 50% alpha dims the content underneath while keeping it visible.
    val dim = Color.Black.copy(alpha = 0.50f)
    val card = Color(0xFFF3F4F6)
    // Remembered so the backdrop's clickable keeps the same interaction source across
    // recompositions.
    val interaction = remember { MutableInteractionSource() }

    // The dim covers only the area the caller's modifier gives this Box, so a caller wanting a
    // full-screen overlay must pass a filling modifier.
    Box(
        modifier = modifier.background(dim),
        contentAlignment = Alignment.Center,
    ) {
        // Consumes clicks on the dimmed backdrop without visual feedback
        Box(
            modifier =
                Modifier
                    .matchParentSize()
                    .clickable(
                        interactionSource = interaction,
                        indication = null,
                        onClick = {},
                    ),
        )

        // The 24dp padding comes before clip and background, so it is margin outside the card; the
        // 20dp by 18dp padding after background insets the content inside the rounded card.
        Column(
            modifier =
                Modifier
                    .padding(horizontal = 24.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(card)
                    .padding(horizontal = 20.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A full-width row is needed so align(TopEnd) can push the icon to the right edge,
            // overriding the box's TopStart default.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = null,
                    tint = appearance.colorTextSecondary,
                    modifier =
                        Modifier
                            .align(Alignment.TopEnd)
                            .size(24.dp)
                            .clickable(onClick = onClose),
                )
            }

            // The white 92dp circle is always drawn, even when there is no logo to put in it.
            Box(
                modifier =
                    Modifier
                        .size(92.dp)
                        .clip(CircleShape)
                        .background(Color.White),
                contentAlignment = Alignment.Center,
            ) {
                // Null, empty and whitespace-only URLs all skip the image and leave the circle
                // empty.
                if (!logoUrl.isNullOrBlank()) {
                    // ContentScale.Fit keeps the logo's aspect ratio inside a 64 by 40dp area, so
                    // a wide logo fills the width and leaves vertical space.
                    AsyncImage(
                        model = logoUrl,
                        contentDescription = "Channel Logo",
                        imageLoader = imageLoader,
                        modifier = Modifier.size(width = 64.dp, height = 40.dp),
                        contentScale = ContentScale.Fit,
                    )
                }
            }

            Spacer(Modifier.height(16.dp))

            Text(
                text = title,
                color = appearance.colorText,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleMedium,
            )

            Spacer(Modifier.height(6.dp))

            Text(
                text = subtitle,
                color = appearance.colorTextSecondary,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}
