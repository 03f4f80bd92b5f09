/*
 * Closes the bottom sheet without making a selection, waiting for hide() to finish before clearing
 * the visibility flag.
 */
package app.mapping

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun SheetHideAction(
    modalBottomSheetState: SheetState,
    showSheet: MutableState<Boolean>
) {
    modalBottomSheetState.hide()
    showSheet.value = false
}
