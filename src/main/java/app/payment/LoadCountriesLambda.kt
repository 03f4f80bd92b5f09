package app.payment

import co.galnoren.components.data.model.Country

/**
 * Nothing is returned or stored; reading the property is its only effect.
 */
internal suspend fun PaymentChannelViewModel.loadCountries() {
    // Touches the lazily built country list so it gets initialized
    Country.countries
}
