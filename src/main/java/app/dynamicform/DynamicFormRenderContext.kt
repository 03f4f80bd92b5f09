package app.dynamicform

import app.mapping.UiText
import co.galnoren.components.data.model.BffCardInfo
import co.galnoren.components.data.model.CardDetails
import co.galnoren.components.data.model.ChannelFormField
import co.galnoren.components.data.model.InstallmentPlan
import co.galnoren.components.ui.style.GalnorenAppearance

/**
 * Inputs for rendering the fields of a dynamic form.
 */
data class DynamicFormRenderContext(
    val country: String?,
    val currency: String?,
    val allFields: List<ChannelFormField>,
    val values: Map<String, String>,
    val errors: Map<String, UiText?>,
    val cardDetails: CardDetails?,
    val bffCardInfo: BffCardInfo?,
    val installmentPlans: List<InstallmentPlan>?,
    val appearance: GalnorenAppearance,
    val onFieldValueChange: (pp: String, value: String, isCheckbox: Boolean) -> Unit,
)
