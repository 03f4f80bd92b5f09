/*
 * Gson maps the body's character stream onto APIError, and runCatching turns any exception thrown
 * while reading or parsing into null.
 */
package app.errors

import co.galnoren.components.core.model.APIError
import com.google.gson.Gson
import okhttp3.ResponseBody

/** Reads the gateway's error body; null when it is not an error of that shape. */
object ApiErrorParser {
    fun parse(body: ResponseBody): APIError? =
        runCatching { Gson().fromJson(body.charStream(), APIError::class.java) }.getOrNull()
}
