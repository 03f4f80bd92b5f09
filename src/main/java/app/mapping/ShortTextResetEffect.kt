/*
 * Clears the shared state to null when text has fewer than six characters.
 */
package app.mapping

import androidx.compose.runtime.MutableState

class ShortTextResetEffect(
    private val text: String,
    private val state: MutableState<String?>
) {

    suspend operator fun invoke() {
        if (text.length < 6) {
            state.value = null
        }
    }
}
