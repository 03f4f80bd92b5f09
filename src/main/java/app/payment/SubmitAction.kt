/*
 * ChannelEvent bundling a channel's form values and fields, the save-method flag and optional
 * installment plans, using the default data-class toString.
 */
package app.payment

import co.galnoren.components.data.model.ChannelFormField
import co.galnoren.components.data.model.InstallmentPlan

internal data class SubmitAction(
    val channelCode: String,
    val formValues: Map<String, String>,
    val fields: List<ChannelFormField>,
    val savePaymentMethod: Boolean,
    val installmentPlans: List<InstallmentPlan>?,
) : ChannelEvent()
