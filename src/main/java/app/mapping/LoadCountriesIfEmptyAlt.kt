/*
 * Same empty-list check as LoadCountriesIfEmpty, but runs PreloadCountriesAlt on
 * Dispatchers.Default and suspends the caller until it returns.
 */
package app.mapping

import androidx.compose.runtime.State
import co.galnoren.components.data.model.Country
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun LoadCountriesIfEmptyAlt(
    countriesState: State<List<Country>>
) {
    if (countriesState.value.isEmpty()) {
        withContext(Dispatchers.Default) {
            PreloadCountriesAlt()
        }
    }
}
