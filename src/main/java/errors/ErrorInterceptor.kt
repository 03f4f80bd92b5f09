/*
 * Watches every HTTP response. For a failure not opted out by header, the body is parsed as an
 * APIError and its code plus message are emitted on the error bus. The response always passes
 * through unchanged.
 */
package errors

import app.mapping.PlainUiText
import core.ErrorEventBus
import co.galnoren.components.core.model.APIError
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class ErrorInterceptor(
    private val errorEvents: ErrorEventBus
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val response = chain.proceed(chain.request())
        // Requests carrying this header handle their own errors
        val skip = original.header("HANDLE_ERROR_MANUALLY_HEADER") == "true"


        if (!response.isSuccessful && !skip) {
            // peekBody copies the body without consuming it, so Retrofit can still read the error
            // body downstream.
            val body = response.peekBody(Long.MAX_VALUE).string()
            val gson: Gson = Gson()
            val apiError: APIError = try {
                gson.fromJson(body, APIError::class.java)

            } catch (e: Exception) {
                // Unparseable error bodies fall back to code "0" and a fixed message.
                APIError("0", "Failed to parse error message")
            }
            val message = apiError.errorContent?.message ?: apiError.message

            val uiMessage = PlainUiText(message);
            runBlocking {
                errorEvents.events.tryEmit(Pair(apiError.errorCode, uiMessage))
            }
        }
        return response
    }
}
