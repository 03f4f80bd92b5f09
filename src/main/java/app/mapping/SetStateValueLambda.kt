package app.mapping

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

// Sets the state to the given text when it is not null
class SetStateValueLambda(
    private val text: String?,
    private val state: MutableState<String>,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // A null text leaves the current state value unchanged.
        if (text != null) {
            state.value = text
        }
    }
}
