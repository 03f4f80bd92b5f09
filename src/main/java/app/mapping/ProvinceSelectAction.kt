/*
 * Hides the province bottom sheet, clears its visibility flag, then passes the chosen province's
 * value to the callback.
 */
package app.mapping

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

import co.galnoren.components.data.model.ProvinceOption

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun ProvinceSelectAction(
    modalBottomSheetState: SheetState,
    onProvinceSelected: (String) -> Unit,
    province: ProvinceOption,
    showSheet: MutableState<Boolean>
) {
    // hide() suspends until the sheet is hidden, so the flag and callback run only afterwards.
    modalBottomSheetState.hide()
    showSheet.value = false
    onProvinceSelected(province.value)
}
