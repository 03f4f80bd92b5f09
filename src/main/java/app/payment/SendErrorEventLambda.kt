package app.payment

class SendErrorEventLambda(
    private val sink: PaymentChannelViewModel,
    private val errorCode: String,
    private val errorMessage: String,
) {
    operator fun invoke() {
        // Each call sends the same fixed code and message.
        sink.onEvent(InitializeAction(errorCode = errorCode, errorMessage = errorMessage))
    }
}
