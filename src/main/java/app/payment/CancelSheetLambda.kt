/*
 * Suspend callable that dismisses the payment sheet and reports a cancel. It waits for the sheet
 * to hide, resets the view model, sends Canceled to onResult, then calls onClose, in that order.
 */
package app.payment

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import co.galnoren.components.data.model.GalnorenPaymentResult

@OptIn(ExperimentalMaterial3Api::class)
internal class CancelSheetLambda(
    private val sheetState: SheetState,
    private val viewModel: PaymentChannelViewModel,
    private val onResult: (GalnorenPaymentResult) -> Unit,
    private val onClose: () -> Unit,
) : suspend () -> Unit {
    override suspend fun invoke() {
        sheetState.hide()
        viewModel.reset()
        onResult(GalnorenPaymentResult.Canceled)
        onClose()
    }
}
