/*
 * Builds the gateway connection on first use and rebuilds it whenever the base URL changes. Each
 * read of sessionHolder.value compares the cached URL string with the current one. On a miss it
 * builds an OkHttp client carrying the error interceptor and a Retrofit PaymentApi. It wraps them
 * in a SessionHolder whose SessionConfig shares the same error bus.
 */
package store

import api.PaymentApi
import app.data.SessionHolder
import com.google.gson.GsonBuilder
import core.SessionConfig
import errors.ErrorInterceptor
import host.PaymentSessionHost
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The gateway connection shared by the view models: one per base URL setting. */
object SessionStore {
    private var holder: Pair<String, SessionHolder>? = null

    @JvmField
    val sessionHolder: Lazy<SessionHolder> = object : Lazy<SessionHolder> {
        override val value: SessionHolder
            // Synchronized so that two threads missing the cache at once do not both build a
            // holder.
            @Synchronized get() {
                val url = PaymentSessionHost.baseUrl
                holder?.takeIf { it.first == url.toString() }?.let { return it.second }
                val errorEvents = PaymentSessionHost.errorEvents.value
                val client = OkHttpClient.Builder().addInterceptor(ErrorInterceptor(errorEvents)).build()
                val api = Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(GsonBuilder().create()))
                    .build()
                    .create(PaymentApi::class.java)
                return SessionHolder(SessionConfig(errorEvents), api).also { holder = url.toString() to it }
            }

        // Reports true once any holder has been built, even if the URL has changed since then.
        override fun isInitialized() = holder != null
    }
}
