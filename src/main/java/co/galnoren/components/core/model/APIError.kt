/*
 * Gson models of the gateway's error body, with the nested error_content message held in
 * ErrorContent.
 */
package co.galnoren.components.core.model

import com.google.gson.annotations.SerializedName

/** The gateway's error body: {"error_code": ..., "message": ..., "error_content": {"message": ...}}. */
data class APIError(
    @SerializedName("error_code") val errorCode: String?,
    @SerializedName("message") val message: String,
    @SerializedName("error_content") val errorContent: ErrorContent? = null,
)

/**
 * Its message is nullable, unlike the top-level one.
 */
data class ErrorContent(@SerializedName("message") val message: String?)
