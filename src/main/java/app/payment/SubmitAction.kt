package app.payment

/**
 * Keeps the default data-class toString. installmentPlans may be null.
 */
internal data class SubmitAction(
    val channelCode: String,
    val formValues: Map<String, PaymentFieldValue>,
    val fields: List<FormField>,
    val savePaymentMethod: Boolean,
    val installmentPlans: List<InstallmentPlan>?,
) : ChannelEvent()
