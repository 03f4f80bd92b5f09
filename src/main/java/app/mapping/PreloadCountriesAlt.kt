package app.mapping

import co.galnoren.components.data.model.Country

/**
 * Called only for its side effect; the returned list is discarded.
 */
internal fun PreloadCountriesAlt() {
    // Reading the delegated list initializes it
    Country.countries
}
