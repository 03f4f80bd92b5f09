package banktransfer

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.dynamicform.PaymentChannelSelection
import co.galnoren.components.R
import co.galnoren.components.data.model.BffChannel
import co.galnoren.components.data.model.BffSession

/**
 * Resolves the localized texts, then passes everything else to PaymentChannelSelection unchanged.
 */
@Composable
fun BankTransferPaymentUI(
    groupName: String,
    channels: List<BffChannel>,
    selectedChannel: BffChannel?,
    session: BffSession? = null,
    channelMap: Map<*, *> = emptyMap<String, Any>(),
    channelList: List<*> = emptyList<Map<String, Any>>(),
    isReadOnly: Boolean = false,
    onChannelSelected: Function1<BffChannel, Unit>,
    onChannelUpdate: (Map<*, *>, List<*>, Boolean) -> Unit = ::ignoreChannelUpdate,
    showSaveCheckbox: Boolean = false,
    modifier: Modifier = Modifier
) {
    val payMethodsText = stringResource(R.string.sessionpayment_methods_pay_with)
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

    PaymentChannelSelection(
        payMethodsText = payMethodsText,
        selectChannelText = selectChannelText,
        channels = channels,
        session = session,
        selectedChannel = selectedChannel,
        channelMap = channelMap,
        channelList = channelList,
        isReadOnly = isReadOnly,
        onChannelSelected = onChannelSelected,
        onChannelUpdate = onChannelUpdate,
        saveCheckboxLabel = saveCheckboxLabel,
        modifier = modifier
    )
}

/**
 * This no-op default lets callers that don't track channel updates omit onChannelUpdate.
 */
private fun ignoreChannelUpdate(
    channelMap: Map<*, *>,
    channelList: List<*>,
    isChannelComplete: Boolean
) = Unit
