// Stand-in for Android's androidx.compose.ui.res.painterResource, which the desktop artifacts
// lack. It reads the bitmap resource through the current Context and decodes it with Skia.
package androidx.compose.ui.res

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.platform.LocalContext
import org.jetbrains.skia.Image

@Composable
fun painterResource(@DrawableRes id: Int): Painter {
    val resources = LocalContext.current.resources
    return remember(id) {
        // Only encoded bitmaps load here, while Android also reads vector drawable XML.
        val bytes = resources.openRawResource(id).use { it.readBytes() }
        BitmapPainter(Image.makeFromEncoded(bytes).toComposeImageBitmap())
    }
}
