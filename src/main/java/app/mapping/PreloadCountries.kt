package app.mapping

import co.galnoren.components.data.model.Country

/**
 * Called only for its side effect; the returned list is discarded.
 */
internal fun PreloadCountries() {
    // Reading the delegated list initializes it
    Country.countries
}
