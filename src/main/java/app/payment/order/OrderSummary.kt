/*
 * Draws the order header, then one collapsible row per group in groupOrder, and under the single
 * expanded group the screen for its payment type. It holds no state: which group is open, the
 * selected channel and every draft come from the caller, and taps and form changes go back through
 * the callbacks keyed by channel code. The caller must feed the updated drafts and selection back
 * in for the screens to show them.
 */
package app.payment.order

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.dp
import app.dynamicform.PaymentChannelSelection
import app.format.CurrencyFormat
import app.payment.ChannelVariantChannels
import app.payment.card.CardPaymentUI
import app.theme.getGalnorenAppearance
import app.ui.ewallet.EwalletPaymentUiKt
import banktransfer.BankTransferPaymentUI
import co.galnoren.components.GalnorenComponentsPaymentType
import co.galnoren.components.data.model.BffBusiness
import co.galnoren.components.data.model.BffChannel
import co.galnoren.components.data.model.BffChannelUiGroup
import co.galnoren.components.data.model.BffSession
import co.galnoren.components.data.model.BffSessionAllowSavePaymentMethod
import co.galnoren.components.data.model.BffSessionType
import co.galnoren.components.data.model.CardDetails
import co.galnoren.components.data.model.ChannelFormField
import co.galnoren.components.data.model.InstallmentPlan
import co.galnoren.components.data.model.PaymentDraft
import qrui.QrPaymentUI

/**
 * The order (business and amount) and the channel groups; the expanded group shows the screen of
 * its payment type, which reports the user's input as drafts.
 */
@Composable
fun OrderSummary(
    session: BffSession?,
    business: BffBusiness?,
    channelsByGroup: Map<String, List<BffChannel>>,
    groupOrder: List<String>,
    uiGroups: List<BffChannelUiGroup>?,
    variantsByGroup: Map<String, ChannelVariantChannels>,
    expanded: String?,
    selectedChannel: BffChannel?,
    drafts: Map<String, PaymentDraft>,
    cardDetails: CardDetails?,
    installmentPlans: List<InstallmentPlan>?,
    sessionType: BffSessionType?,
    allowSavePaymentMethod: BffSessionAllowSavePaymentMethod?,
    onToggleCategory: (String) -> Unit,
    onChannelSelected: (String) -> Unit,
    onCardNumberChanged: (String) -> Unit,
    onDraftSelected: (String, Map<String, String>, List<ChannelFormField>, Boolean) -> Unit,
) {
    // Colors come from the appearance GalnorenPaymentSheet provides through the composition local.
    val appearance = getGalnorenAppearance()
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        // A missing business shows an empty name, and a null amount or currency is handed to
        // CurrencyFormat as it is.
        Text(business?.name.orEmpty(), color = appearance.colorTextSecondary, style = MaterialTheme.typography.bodyMedium)
        Text(
            CurrencyFormat.formatCurrency(session?.amount, session?.currency),
            color = appearance.colorText,
            style = MaterialTheme.typography.headlineSmall,
        )
    }
    // A key in groupOrder with no entry in channelsByGroup still draws a header and falls to the
    // generic screen with no channels.
    groupOrder.forEach { group ->
        val channels = channelsByGroup[group].orEmpty()
        // The title is the session's label for the group, or the raw group key when the session
        // sent no matching group.
        val label = uiGroups?.firstOrNull { it.id == group }?.label ?: group
        // Only one group can be open, since expanded holds a single key; tapping a row asks the
        // caller to toggle it.
        val isExpanded = expanded == group
        HorizontalDivider(color = appearance.colorBorder)
        Row(
            modifier = Modifier.fillMaxWidth().clickable { onToggleCategory(group) }.padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(label, modifier = Modifier.weight(1f), color = appearance.colorText, style = MaterialTheme.typography.titleMedium)
            // The arrow turns 180 degrees to point up while its group is open.
            Icon(
                Icons.Default.KeyboardArrowDown,
                contentDescription = null,
                tint = appearance.colorTextSecondary,
                modifier = Modifier.rotate(if (isExpanded) 180f else 0f),
            )
        }
        if (isExpanded) {
            // A selection from another group counts as none here, so its draft and save option
            // stay with that group.
            val selected = selectedChannel?.takeIf { it.uiGroup == group }
            val draft = selected?.let { drafts[it.channelCode] }
            // Saving is offered where the session allows it and the channel, or its save variant, can save.
            val showSave = sessionType == BffSessionType.PAY &&
                allowSavePaymentMethod == BffSessionAllowSavePaymentMethod.OPTIONAL &&
                selected != null && (selected.allowSave || variantsByGroup[selected.channelCode] != null)
            // Screens that report without a channel code go through this; with no selected channel
            // in the group the update is dropped, and the trailing Unit keeps the lambda's type at
            // Unit rather than Unit?.
            val onDraft = { v: Map<String, String>, f: List<ChannelFormField>, save: Boolean ->
                selected?.let { onDraftSelected(it.channelCode, v, f, save) }
                Unit
            }
            // The group's screen is picked by its first channel's type; an empty group,
            // DIRECT_DEBIT or a null type falls to the generic selection.
            when (channels.firstOrNull()?.pmType) {
                GalnorenComponentsPaymentType.CARDS -> {
                    // Cards always show a form, so with nothing selected the first card channel is
                    // used; its values and updates are keyed by that channel's code, so unlike
                    // onDraft they are kept even before any selection.
                    val channel = selected ?: channels.first()
                    CardPaymentUI(
                        session = session,
                        channel = channel,
                        details = cardDetails,
                        values = drafts[channel.channelCode]?.formValues ?: emptyMap(),
                        plans = installmentPlans,
                        onFormAction = onCardNumberChanged,
                        onValuesChanged = { v, f, save -> onDraftSelected(channel.channelCode, v, f, save) },
                        showSaveCard = showSave,
                    )
                }

                // The second callback takes the save flag first; both are routed to onDraft in its
                // own argument order.
                GalnorenComponentsPaymentType.EWALLET -> EwalletPaymentUiKt.EwalletPaymentUi(
                    channels, business, session, selected, selected,
                    draft?.formValues ?: emptyMap<String, String>(), draft?.visibleFields ?: emptyList<ChannelFormField>(), false,
                    onChannelSelected,
                    { v: Map<String, String>, f: List<ChannelFormField>, save: Boolean -> onDraft(v, f, save) },
                    { save: Boolean, v: Map<String, String>, f: List<ChannelFormField> -> onDraft(v, f, save) },
                    showSave, Modifier, currentComposer, 0, 0, 0,
                )

                // QR updates come without fields and are stored with an empty field list and no
                // save request.
                GalnorenComponentsPaymentType.QR_CODE -> QrPaymentUI(
                    items = channels,
                    model = selected,
                    onPaymentMethodCancelled = {},
                    onResetPaymentState = { v, _ -> onDraft(v, emptyList(), false) },
                )

                // Bank transfer and virtual account channels share one screen, which puts the
                // group label into its placeholder text.
                GalnorenComponentsPaymentType.BANK_TRANSFER, GalnorenComponentsPaymentType.VIRTUAL_ACCOUNT -> BankTransferPaymentUI(
                    groupName = label,
                    channels = channels,
                    selectedChannel = selected,
                    session = session,
                    channelMap = draft?.formValues ?: emptyMap(),
                    channelList = draft?.visibleFields ?: emptyList(),
                    onChannelSelected = onChannelSelected,
                    onChannelUpdate = onDraft,
                    showSaveCheckbox = showSave,
                )

                else -> PaymentChannelSelection(
                    title = label,
                    label = label,
                    channels = channels,
                    session = session,
                    highlightedChannel = selected,
                    formValues = draft?.formValues ?: emptyMap(),
                    formFields = draft?.visibleFields ?: emptyList(),
                    onChannelSelected = onChannelSelected,
                    onFormChanged = onDraft,
                )
            }
        }
    }
}
