/*
 * Wraps each gateway call so that an IOException is published on the error bus as NETWORK_ERROR
 * and then rethrown to the caller.
 */
package core

import app.mapping.PlainUiText
import java.io.IOException

/** Runs the gateway jobs; a call that cannot reach the gateway is reported as NETWORK_ERROR. */
class SessionConfig(private val errorEvents: ErrorEventBus) {
    suspend fun <T> execute(job: suspend () -> T): T = try {
        job()
    } catch (e: IOException) {
        errorEvents.events.tryEmit("NETWORK_ERROR" to PlainUiText(e.message ?: "Network error"))
        throw e
    }
}
