package app.payment.card

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.dynamicform.CardFormSection
import app.mapping.CheckboxWithText
import app.theme.getGalnorenAppearance
import co.galnoren.components.R
import co.galnoren.components.data.model.BffChannel
import co.galnoren.components.data.model.BffSession
import co.galnoren.components.data.model.CardDetails
import co.galnoren.components.data.model.ChannelFormField
import co.galnoren.components.data.model.InstallmentPlan

/**
 * [CardPaymentUI] is a card payment UI component that displays a payment form and
 * handles the payment action.
 *
 * @param session [BffSession] session information for the payment.
 * @param channel [BffChannel] channel information for the payment.
 * @param details [CardDetails] card details for the payment. Prefill.
 * @param values [Map] values for the payment form content.
 * @param plans [List] of installment plans for the payment.
 * @param onFormAction [Function] callback with the raw card number as it is typed, for the card lookup.
 * @param onValuesChanged [Function] callback with the form values, the visible fields and the save option.
 * @param modifier [Modifier] for the payment UI.
 * @param showSaveCard [Boolean] to show the save card checkbox.
 */
@Composable
fun CardPaymentUI(
  session: BffSession?,
  channel: BffChannel?,
  details: CardDetails?,
  values: Map<String, String> = emptyMap(),
  plans: List<InstallmentPlan>?,
  onFormAction: (String) -> Unit,
  onValuesChanged: (Map<String, String>, List<ChannelFormField>, Boolean) -> Unit = { value, fields, option ->  },
  modifier: Modifier = Modifier,
  showSaveCard: Boolean = false,
) {
  val appearance = getGalnorenAppearance()
  // These three states survive recomposition, so each callback can report the latest card fields,
  // visible fields and save option together, not just the value that changed.
  val savedCardDetails = remember { mutableStateMapOf<String, String>() }
  val savedOption = remember { mutableStateOf(false) }
  val savedVisibleFields = remember { mutableStateOf(emptyList<ChannelFormField>()) }

  Column(
    modifier = modifier.padding(horizontal = 16.dp).padding(bottom = 12.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    // Null instructions render nothing. Each line gets 8dp bottom padding plus an 8dp spacer,
    // giving 16dp between lines.
    channel?.instructions?.forEach { instruction ->
      Text(
        text = instruction,
        style = MaterialTheme.typography.headlineMedium,
        color = appearance.colorText,
        modifier = Modifier.padding(bottom = 8.dp),
      )
      Spacer(modifier = Modifier.height(8.dp))
    }

    // No form means no card fields are shown. Keying on channelCode discards CardFormSection's
    // internal state when the channel changes, so a form built for one channel never shows
    // another's input.
    channel?.form?.let { form ->
      key(channel.channelCode) {
        // onChange replaces savedCardDetails instead of merging into it, so fields missing from
        // the new value do not linger. toMap() hands the callback a separate copy.
        CardFormSection(
          session = session,
          content = form,
          onChange = { value ->
            savedCardDetails.clear()
            savedCardDetails.putAll(value)
            onValuesChanged(savedCardDetails.toMap(), savedVisibleFields.value, savedOption.value)
          },
          onCardNumberChange = onFormAction,
          prefill = details,
          values = values,
          onVisibleFieldsChanged = { fields ->
            savedVisibleFields.value = fields
            onValuesChanged(savedCardDetails.toMap(), savedVisibleFields.value, savedOption.value)
          },
          card = channel.card,
          installmentPlans = plans,
        )
      }
    }
    Spacer(Modifier.height(16.dp))
    // When hidden, savedOption stays false and is still passed to onValuesChanged.
    if (showSaveCard) {
      CheckboxWithText(
        checked = savedOption.value,
        onCheckedChange = {
          savedOption.value = it
          onValuesChanged(savedCardDetails.toMap(), savedVisibleFields.value, savedOption.value)
        },
        text = stringResource(R.string.save_card_information_for_future_use),
        textColor = appearance.colorText
      )
    }
  }
}
