/*
 * Renders the QR payment block: a dashed divider, then a row with a looping scanner animation
 * beside the selected channel's instruction lines. It holds a map of payment details and a phone
 * list in remembered state. A launched effect keyed on the channel code clears both and reports
 * empty values to the caller through onResetPaymentState. As a result, switching channels starts
 * from empty entries both here and in the caller's state.
 */
package qrui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.mapping.DashedDivider
import app.theme.getGalnorenAppearance
import co.galnoren.components.R
import co.galnoren.components.data.model.BffChannel
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * QR payment section: a looping scanner animation next to the channel's payment instructions,
 * the first instruction emphasised. Entered payment details are reset whenever the channel changes.
 */
@Composable
fun QrPaymentUI(
    items: List<*>,
    model: BffChannel?,
    onPaymentMethodCancelled: (String) -> Unit,
    onResetPaymentState: (paymentDetailsDetail: Map<String, String>, phoneDetail: List<String>) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The appearance supplies the border colour for the divider and the primary and secondary text
    // colours for the instructions.
    val appearance = getGalnorenAppearance()
    // remember keeps this map and list across recompositions. The effect below is where they are
    // emptied.
    val paymentDetailsPropertyDetails = remember { mutableStateMapOf<String, String>() }
    val phonePropertyDetails = remember { mutableStateOf(emptyList<String>()) }

    // The scanner animation, from res/raw
    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.qr_scanner))

    // Animate the composition and loop it endlessly
    val progress by animateLottieCompositionAsState(
        composition = composition,
        iterations = LottieConstants.IterateForever
    )

    /**
     * Reset entered data when the channel changes
     */
    LaunchedEffect(model?.channelCode) {
        // The effect runs on first composition and again whenever the channel code changes,
        // including to null when model becomes null. A new model object with the same code does
        // not restart it.
        paymentDetailsPropertyDetails.clear()
        phonePropertyDetails.value = emptyList()
        // The caller receives an empty map and list, so its payment state matches the cleared
        // local state.
        onResetPaymentState(emptyMap(), emptyList())
    }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The 16dp horizontal inset lines the divider up with the row's padding below.
        DashedDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            color = appearance.colorBorder,
        )
        Spacer(modifier = Modifier.height(6.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The progress lambda reads the animated state, and the fixed 60dp size keeps the
            // animation's width constant for the text column beside it.
            LottieAnimation(
                composition = composition,
                progress = { progress }, // Bind the progress to the composable
                modifier = Modifier.size(60.dp)
            )
            // weight(1f) gives the text column whatever width the 60dp animation leaves, so long
            // instructions wrap instead of pushing the row wider.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A null model or null instructions leaves the column empty. The first line gets
                // the title style and primary colour, and every later line gets the small body
                // style and secondary colour.
                model?.instructions?.forEachIndexed { index, it ->
                    val style = if (index == 0) MaterialTheme.typography.titleSmall else MaterialTheme.typography.bodySmall
                    val textColor =
                        if (index == 0) appearance.colorText else appearance.colorTextSecondary
                    Text(
                        text = it,
                        color = textColor,
                        style = style,
                    )
                    // A spacer goes only between lines, so the last instruction has no trailing
                    // gap.
                    if (index != model.instructions.lastIndex) {
                        Spacer(modifier = Modifier.height(4.dp))
                    }
                }
            }
        }
    }
}
