/*
 * Holds process-wide connection state: an optional app context, the gateway base URL and one
 * lazily created error bus. baseUrl re-reads the system property on every access, so a change to
 * that property takes effect on the next read rather than only at startup.
 */
package host

import android.content.Context
import core.ErrorEventBus
import okhttp3.HttpUrl

/**
 * Process-wide connection settings. The gateway's base URL is the production host unless the
 * system property [BASE_URL_PROPERTY] points it elsewhere (a stand-in gateway, for instance).
 */
object PaymentSessionHost {
    const val BASE_URL_PROPERTY = "galnoren.gateway.url"
    private const val PRODUCTION_URL = "https://checkout-ui-gateway.example/"

    @JvmField
    var appContext: Context? = null

    @JvmStatic
    val baseUrl: HttpUrl
        get() = HttpUrl.get(System.getProperty(BASE_URL_PROPERTY) ?: PRODUCTION_URL)

    /** Errors from every call, for the sheet's snackbar. */
    @JvmField
    val errorEvents: Lazy<ErrorEventBus> = lazy { ErrorEventBus() }
}
