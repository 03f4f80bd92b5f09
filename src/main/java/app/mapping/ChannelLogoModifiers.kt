@file:JvmName("ChannelLogoModifiers")

package app.mapping

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import co.galnoren.components.ui.style.GalnorenAppearance

// Java-callable forms of the modifiers ChannelLogo.java builds: Compose's Dp and Color APIs have
// hyphenated JVM names that Java cannot call.

/** The 36x24dp logo box: 1dp border, background and clip, all on one 4dp rounded shape. */
fun channelLogoFrame(appearance: GalnorenAppearance): Modifier =
    Modifier
        .size(36.dp, 24.dp)
        .border(1.dp, appearance.colorBorder, RoundedCornerShape(4.dp))
        .background(appearance.colorBackground, RoundedCornerShape(4.dp))
        .clip(RoundedCornerShape(4.dp))

/** The 4dp inset of the logo image inside its box. */
fun channelLogoPadding(): Modifier = Modifier.padding(4.dp)
