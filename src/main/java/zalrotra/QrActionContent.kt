/*
 * Renders the QR payment screen inside a background-coloured surface. It shows the shared
 * ActionHeader with the brand as title and no override, then an optional business name and
 * formatted amount, the QR code and SimulateControls. The matrix is encoded once per actionValue
 * and drawn cell by cell on a fixed 220 dp canvas, so the whole code scales to that width.
 */
package zalrotra

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.format.CurrencyFormat
import app.format.ImageLoaderHolder
import app.theme.getGalnorenAppearance
import co.galnoren.components.R
import coil.compose.AsyncImage
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import host.PaymentSessionHost
import java.math.BigDecimal

/**
 * Screen for a QR_STRING payment action: logo and close button (onPrimary), title and subtitle,
 * business name, amount, the QR code drawn from actionValue, and the simulate controls
 * (onSecondary) outside production.
 */
@Composable
fun QrActionContent(
    subtitle: String?,
    businessName: String?,
    brandName: String,
    brandLogoUrl: String?,
    actionValue: String,
    amount: BigDecimal?,
    currency: String?,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
    snackbarHostState: SnackbarHostState? = null,
    modifier: Modifier = Modifier,
) {
    val appearance = getGalnorenAppearance()
    val context = LocalContext.current
    // No keys, so the loader is looked up once while this call stays in composition.
    val imageLoader = remember { ImageLoaderHolder.getImageLoader(context) }
    // Formatting reruns only when amount or currency changes; a blank result hides the amount line
    // below.
    val formattedAmount = remember(amount, currency) { CurrencyFormat.formatCurrency(amount, currency) }
    // The matrix has one cell per module, quiet zone included; an empty value draws no code.
    val matrix = remember(actionValue) {
        actionValue.takeIf { it.isNotEmpty() }?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 0, 0) }
    }
    Surface(modifier = modifier.fillMaxWidth(), color = appearance.colorBackground, tonalElevation = 0.dp) {
        Column(
            modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The brand name fills the title slot with no override, and onPrimary is wired to the
            // header's close button.
            ActionHeader(null, brandName, subtitle, brandLogoUrl, imageLoader, onPrimary, appearance)
            // A null or blank business name leaves out both the spacer and the text.
            if (!businessName.isNullOrBlank()) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(text = businessName, color = appearance.colorText, style = MaterialTheme.typography.titleMedium)
            }
            // The amount line and its spacer appear only when formatting gives non-blank text.
            if (formattedAmount.isNotBlank()) {
                Spacer(modifier = Modifier.height(4.dp))
                Text(text = formattedAmount, color = appearance.colorText, style = MaterialTheme.typography.titleLarge)
            }
            // With an empty actionValue the matrix is null, so neither the spacer nor the canvas
            // is composed.
            if (matrix != null) {
                Spacer(modifier = Modifier.height(16.dp))
                // Black modules on white, whatever the theme, so scanners read it.
                Canvas(modifier = Modifier.size(220.dp), contentDescription = "QR code") {
                    // Cell size is the canvas width divided by the module count: a 29-module
                    // matrix on 220 dp gives about 7.6 dp per cell. The canvas is square, so the
                    // width serves both axes.
                    val cell = size.width / matrix.width
                    // The white fill covers the quiet zone and the light modules, so only the set
                    // bits need painting.
                    drawRect(Color.White)
                    for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
                        // matrix[x, y] takes the column first; true marks a dark module.
                        if (matrix[x, y]) drawRect(Color.Black, Offset(x * cell, y * cell), Size(cell, cell))
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // Composed even without a QR code; SimulateControls itself decides whether anything
            // appears.
            SimulateControls(appearance, onSecondary)
        }
    }
}
