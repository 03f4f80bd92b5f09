package app.payment

import app.mapping.PlainUiText

class SendErrorEventLambda(
    private val sink: PaymentChannelViewModel,
    private val errorCode: String,
    private val errorMessage: String,
) {
    operator fun invoke() {
        // The pair matches the (code, message) shape PaymentErrorCollector takes. tryEmit's result
        // is ignored, so an event the flow cannot take at once is dropped.
        sink.store.events.tryEmit(errorCode to PlainUiText(errorMessage))
    }
}
