/*
 * Wraps PaymentChannelSelection for bank transfer and virtual account groups: it builds the title,
 * the placeholder with the group name filled in, and an optional save-checkbox label from string
 * resources, and passes the rest through, so selection and form changes go straight back to the
 * caller's callbacks.
 */
package banktransfer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.dynamicform.PaymentChannelSelection
import co.galnoren.components.R
import co.galnoren.components.data.model.BffChannel
import co.galnoren.components.data.model.BffSession
import co.galnoren.components.data.model.ChannelFormField

/**
 * Resolves the localized texts, then passes everything else to PaymentChannelSelection unchanged.
 */
@Composable
fun BankTransferPaymentUI(
    groupName: String,
    channels: List<BffChannel>,
    selectedChannel: BffChannel?,
    session: BffSession? = null,
    channelMap: Map<String, String> = emptyMap(),
    channelList: List<ChannelFormField> = emptyList(),
    savePaymentMethod: Boolean = false,
    onChannelSelected: (String) -> Unit,
    onChannelUpdate: (Map<String, String>, List<ChannelFormField>, Boolean) -> Unit = ::ignoreChannelUpdate,
    showSaveCheckbox: Boolean = false,
    modifier: Modifier = Modifier
) {
    // stringResource reads the current configuration, so both texts follow the current locale.
    val payMethodsText = stringResource(R.string.sessionpayment_methods_pay_with)
    // The template is read even when groupName is empty; then the token is simply removed and
    // nothing is inserted.
    val selectChannelTemplate = stringResource(R.string.sessionpayment_methods_select_channel_placeholder)
    // Every "{{groupName}}" token in the template is replaced by groupName. If the template has no
    // such token, the text is left unchanged.
    val selectChannelText = selectChannelTemplate.replace("{{groupName}}", groupName)
    // The label stays null unless the checkbox is enabled and a channel is already selected.
    val saveCheckboxLabel = if (showSaveCheckbox && selectedChannel != null) {
        stringResource(R.string.sessionpayment_save_checkbox_label)
    } else {
        null
    }

    // The same channel is passed as both highlighted and selected, and savePaymentMethod goes in
    // as isEnabled; OrderSummary never passes it, so there it stays false.
    PaymentChannelSelection(
        title = payMethodsText,
        label = selectChannelText,
        channels = channels,
        session = session,
        highlightedChannel = selectedChannel,
        selectedChannel = selectedChannel,
        formValues = channelMap,
        formFields = channelList,
        isEnabled = savePaymentMethod,
        onChannelSelected = onChannelSelected,
        onFormChanged = onChannelUpdate,
        checkboxText = saveCheckboxLabel,
        modifier = modifier
    )
}

/**
 * This no-op default lets callers that don't track channel updates omit onChannelUpdate.
 */
private fun ignoreChannelUpdate(
    channelMap: Map<String, String>,
    channelList: List<ChannelFormField>,
    savePaymentMethod: Boolean
) = Unit
