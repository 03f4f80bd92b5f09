/*
 * Retrofit declaration of the session-based payment HTTP endpoints. Each suspend method returns a
 * raw Response, so a non-2xx status comes back as a value for the caller to check rather than as a
 * thrown exception. Every call carries a components_version query parameter. Calls tied to an
 * existing session put the session id in the path. The two creation calls have no path parameter.
 */
package api

import co.galnoren.components.data.model.CardDetails
import co.galnoren.components.data.model.CardInfoRequest
import co.galnoren.components.data.model.PaymentOptionsRequest
import co.galnoren.components.data.model.PaymentOptionsResponse
import co.galnoren.components.data.model.PaymentRequest
import co.galnoren.components.data.model.PaymentResponse
import co.galnoren.components.data.model.PollResponse
import co.galnoren.components.data.model.SessionResponse
import co.galnoren.components.data.model.SimulatePaymentRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface PaymentApi {

    /**
     * Retrofit URL-encodes sessionId into the path segment because encoded is not set.
     */
    @GET("api/sessions/{session_id}")
    suspend fun fetchSession(
        @Path("session_id") sessionId: String,
        @Query("components_version") componentsVersion: String
    ): Response<SessionResponse>

    @POST("api/sessions/payment_requests")
    suspend fun createPaymentRequest(
        @Body request: PaymentRequest,
        @Query("components_version") componentsVersion: String
    ): Response<PaymentResponse>

    /**
     * Same body and response types as payment_requests; used for SAVE sessions.
     */
    @POST("api/sessions/payment_tokens")
    suspend fun createPaymentToken(
        @Body request: PaymentRequest,
        @Query("components_version") componentsVersion: String
    ): Response<PaymentResponse>

    /**
     * Posts card data for an existing session and returns the CardDetails from the response body.
     */
    @POST("api/sessions/{session_id}/card_info")
    suspend fun addCardInfo(
        @Path("session_id") sessionId: String,
        @Query("components_version") componentsVersion: String,
        @Body request: CardInfoRequest
    ): Response<CardDetails>

    /**
     * Retrofit leaves a null query parameter out of the URL, so a null tokenRequestId sends only
     * the session path and components_version.
     */
    @GET("api/sessions/{session_id}/poll")
    suspend fun pollPayment(
        @Path("session_id") sessionId: String,
        @Query("token_request_id") tokenRequestId: String?,
        @Query("components_version") componentsVersion: String,

        ): Response<PollResponse>

    /**
     * Both the session and the payment request are named in the path, and the result uses the same
     * PaymentResponse type as the creation calls.
     */
    @POST("api/sessions/{session_id}/payment_requests/{payment_request_id}/simulate")
    suspend fun simulatePayment(
        @Path("session_id") sessionId: String,
        @Path("payment_request_id") paymentRequestId: String,
        @Query("components_version") componentsVersion: String,
        @Body request: SimulatePaymentRequest
    ): Response<PaymentResponse>

    /**
     * The PaymentOptionsRequest travels as the POST body, scoped to the session id in the path.
     */
    @POST("api/sessions/{session_id}/payment_options")
    suspend fun fetchPaymentOptions(
        @Path("session_id") sessionId: String,
        @Query("components_version") componentsVersion: String,
        @Body request: PaymentOptionsRequest,
    ): Response<PaymentOptionsResponse>

}
