/*
 * Renders a payment channel picker: a title, a dropdown of channels checked against the session
 * amount and type, and then, for the selected channel, an optional banner, its dynamic form, an
 * optional checkbox and instructions. PaymentChannelSelection keeps local copies of the form
 * values, the visible fields and the checkbox, and sends every change to onFormChanged as one full
 * snapshot. ChannelDropdownField runs inside the ExposedDropdownMenuBox scope. It draws the anchor
 * field and the menu and reports a pick through onChannelSelected. The highlighted channel drives
 * what the dropdown shows, while selectedChannel drives everything below it. A pick changes
 * neither locally, so the parent must pass the new channels back in.
 */
package app.dynamicform

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import co.galnoren.components.R
import co.galnoren.components.data.model.BffChannel
import co.galnoren.components.data.model.BffSession
import co.galnoren.components.data.model.BffSessionType
import co.galnoren.components.data.model.ChannelFormField
import co.galnoren.components.data.model.FieldType
import co.galnoren.components.ui.style.GalnorenAppearance
import checkout.support.ChannelAmountStatus
import checkout.support.checkAvailability
import app.format.ImageLoaderHolder
import app.theme.getGalnorenAppearance
import app.mapping.ChannelLogo
import app.mapping.CheckboxWithText
import app.mapping.DashedDivider
import app.mapping.DropdownHeaderField
import coil.ImageLoader
import coil.compose.AsyncImage
import java.math.BigDecimal

/**
 * Payment channel dropdown where a large dropdown field allows the user to
 * select a payment method. Once a channel is selected the component renders
 * the dynamic form fields for that channel and optionally shows a checkbox.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PaymentChannelSelection(
    title: String,
    label: String,
    channels: List<BffChannel>,
    session: BffSession? = null,
    highlightedChannel: BffChannel?,
    selectedChannel: BffChannel? = highlightedChannel,
    formValues: Map<String, String> = emptyMap(),
    formFields: List<ChannelFormField> = emptyList(),
    isEnabled: Boolean = false,
    onChannelSelected: (String) -> Unit,
    onFormChanged: (
        values: Map<String, String>,
        visibleFields: List<ChannelFormField>,
        savePaymentMethod: Boolean
    ) -> Unit = { _, _, _ -> },
    onCheckboxChanged: (Boolean, Map<String, String>, List<ChannelFormField>) -> Unit = { checked, values, fields ->
        onFormChanged(values, fields, checked)
    },
    checkboxText: String? = null,
    modifier: Modifier = Modifier
) {
    // Used only to build the image loader below.
    val context = LocalContext.current
    val appearance = getGalnorenAppearance()
    // Open state of the menu. The box toggles it, and both a dismiss and a successful pick set it
    // back to false.
    var expanded by remember { mutableStateOf(false) }
    // Local mirror of the form. The fields and checkbox callbacks read it, so every report carries
    // a full snapshot of values, visible fields and checkbox. toMap() hands out a copy rather than
    // the live state map.
    val localFormValues = remember { mutableStateMapOf<String, String>() }
    // Fields the form currently shows. The effect below seeds it from formFields, then
    // CardFormSection replaces it through onVisibleFieldsChanged.
    val localFields = remember { mutableStateOf<List<ChannelFormField>>(emptyList()) }
    // remember has no keys, so the loader is fetched once and kept for as long as this composable
    // stays in composition.
    val imageLoader = remember { ImageLoaderHolder.getImageLoader(context) }
    // Starts unchecked. It only takes isEnabled when the effect below re-seeds it.
    val checkboxChecked = remember { mutableStateOf(false) }

    // Recomputed only when the list, the amount or the session type changes. An empty list gives
    // false, which keeps the dropdown closed and dims the placeholder.
    val hasAvailableChannel = remember(channels, session?.amount, session?.sessionType) {
        channels.any {
            checkAvailability(it, session?.amount, session?.sessionType) == ChannelAmountStatus.AVAILABLE
        }
    }
    // Picks the hint shown under the dropdown for the highlighted channel.
    val highlightInfoRes = remember(
        highlightedChannel,
        session?.amount,
        session?.sessionType
    ) {
        // A null highlighted channel makes the subject null and falls to else. AVAILABLE also
        // gives null, so only the min and max cases produce a hint. For example, an amount of 5 on
        // a channel whose minimum is 10 gives the too-small text.
        when (highlightedChannel?.let { checkAvailability(it, session?.amount, session?.sessionType) }) {
            ChannelAmountStatus.AMOUNT_BELOW_MIN ->
                R.string.sessionpayment_methods_channel_disabled_amount_too_small
            ChannelAmountStatus.AMOUNT_ABOVE_MAX ->
                R.string.sessionpayment_methods_channel_disabled_amount_too_large
            else -> null
        }
    }

    // Runs on first composition and again whenever the selected channel code changes, re-seeding
    // the local values, fields and checkbox state from the parent's inputs. Map equality compares
    // entries, so when the parent already holds the same values nothing is reset or reported. On
    // first composition the local map is empty, so empty formValues also skip this block.
    LaunchedEffect(selectedChannel?.channelCode) {
        // Compares the parent's map with the local one before overwriting, so a re-seed happens
        // only when the contents differ.
        if (formValues != localFormValues) {
            localFormValues.clear()
            localFormValues.putAll(formValues)
            localFields.value = formFields
            checkboxChecked.value = isEnabled
            // Null-safe check: a channel with no form, or with no CardNumber field, counts as a
            // non-card form.
            val isCardForm = selectedChannel?.form?.any { it.type is FieldType.CardNumber } == true
            // For card-number forms the re-seed is silent, and the next report comes from the form
            // or checkbox callbacks. With no channel or with a non-card form, the fresh snapshot
            // is reported at once.
            if (selectedChannel == null || !isCardForm) {
                onFormChanged(localFormValues.toMap(), localFields.value, checkboxChecked.value)
            }
        }
    }

    // Horizontal padding of 16dp and bottom padding of 12dp are added on top of the caller's
    // modifier.
    Column(
        modifier = modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = appearance.colorText,
            style = MaterialTheme.typography.bodyLarge
        )

        Spacer(modifier = Modifier.height(8.dp))
        // The menu opens only when there is more than one channel and at least one is available.
        // With a single channel, a click never expands it.
        ExposedDropdownMenuBox(
            expanded = expanded,
            onExpandedChange = {
                if (channels.size > 1 && hasAvailableChannel) {
                    expanded = !expanded
                }
            },
            modifier = Modifier.fillMaxWidth()
        ) {
            // Called on the box's scope so that the field can use menuAnchor and
            // ExposedDropdownMenu.
            ChannelDropdownField(
                highlightedChannel = highlightedChannel,
                appearance = appearance,
                channels = channels,
                hasAvailableChannel = hasAvailableChannel,
                label = label,
                expanded = expanded,
                imageLoader = imageLoader,
                sessionAmount = session?.amount,
                sessionType = session?.sessionType,
                onChannelSelected = onChannelSelected,
                onDismissDropdown = { expanded = false },
            )
        }

        // Appears only when the highlighted channel is outside its amount limits, and repeats the
        // reason given in the menu rows.
        if (highlightInfoRes != null) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(highlightInfoRes),
                color = appearance.colorTextSecondary,
                style = MaterialTheme.typography.bodySmall
            )
        }

        val brandBanner = selectedChannel?.banner
        // A banner with a null or blank imageUrl renders nothing, including its spacer.
        if (brandBanner?.imageUrl?.isNotBlank() == true) {
            val bannerShape = RoundedCornerShape(appearance.borderRadius)
            // A null, zero or negative ratio becomes null. For example, a ratio of 0 falls back to
            // the fixed 72dp height instead of an aspect-ratio box.
            val bannerAspectRatio = brandBanner.aspectRatio?.toFloat()?.takeIf { it > 0f }
            Spacer(modifier = Modifier.height(12.dp))
            // Fills the background with the rounded shape, then clips the image to the same shape
            // so its corners match.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(
                        if (bannerAspectRatio != null) Modifier.aspectRatio(bannerAspectRatio)
                        else Modifier.height(72.dp)
                    )
                    .background(appearance.colorBackground, bannerShape)
                    .clip(bannerShape),
                contentAlignment = Alignment.TopStart
            ) {
                // Crop fills the box whatever the image proportions, cutting off any overflow.
                AsyncImage(
                    model = brandBanner.imageUrl,
                    contentDescription = brandBanner.altText,
                    imageLoader = imageLoader,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }
        }

        // The fields come from the selected channel's own form, not from the formFields parameter.
        // A channel with no form shows nothing here.
        val dynamicFormFields = selectedChannel?.form.orEmpty()
        if (dynamicFormFields.isNotEmpty()) {
            Spacer(modifier = Modifier.height(12.dp))
            // Keying on the channel code discards CardFormSection's internal state when the
            // channel changes, so inputs do not carry over between channels.
            key(selectedChannel?.channelCode) {
                // values is the parent's formValues, not the local map. Each onChange replaces the
                // whole local map before reporting, so it holds exactly what the form last sent.
                CardFormSection(
                    session = session,
                    content = dynamicFormFields,
                    prefill = null,
                    values = formValues,
                    onChange = { values ->
                        localFormValues.clear()
                        localFormValues.putAll(values)
                        onFormChanged(localFormValues.toMap(), localFields.value, checkboxChecked.value)
                    },
                    onCardNumberChange = {}, // Not used in channel selection
                    onVisibleFieldsChanged = { fields ->
                        localFields.value = fields
                        onFormChanged(localFormValues.toMap(), localFields.value, checkboxChecked.value)
                    },
                    card = null,
                    installmentPlans = null,
                )
            }
        }

        // The checkbox needs both a non-blank text and a selected channel. By default its change
        // is forwarded to onFormChanged with the checked state in the savePaymentMethod slot.
        if (!checkboxText.isNullOrBlank() && selectedChannel != null) {
            Spacer(modifier = Modifier.height(16.dp))
            // The new state is written locally before the callback, so the snapshot it receives
            // and later form reports agree on the checkbox.
            CheckboxWithText(
                checked = checkboxChecked.value,
                text = checkboxText,
                onCheckedChange = { newValue ->
                    checkboxChecked.value = newValue
                    onCheckboxChanged(checkboxChecked.value, localFormValues.toMap(), localFields.value)
                },
                textColor = appearance.colorText
            )
        }

        // Shown under a dashed divider next to a phone image, only when the list is non-empty.
        val instructions = selectedChannel?.instructions
        if (!instructions.isNullOrEmpty()) {
            Spacer(modifier = Modifier.height(16.dp))
            DashedDivider(
                modifier = Modifier.fillMaxWidth(),
                color = appearance.colorBorder
            )
            Spacer(modifier = Modifier.height(8.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.img_phone_app),
                    contentDescription = null,
                    tint = appearance.colorText,
                    modifier = Modifier.size(60.dp)
                )

                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The first entry is styled as a heading and the rest as secondary body text.
                    // For example, ["Open app", "Scan code"] gives one titleSmall line followed by
                    // one bodySmall line.
                    instructions.forEachIndexed { index, instruction ->
                        Text(
                            text = instruction,
                            color = if (index == 0) appearance.colorText else appearance.colorTextSecondary,
                            style = if (index == 0) MaterialTheme.typography.titleSmall else MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws the dropdown anchor with the highlighted channel's name and logo. When there is more than
 * one channel, it also draws a menu with one row per channel, where unavailable rows are dimmed,
 * explain why and cannot be clicked. Clicking an available row reports the channel code and closes
 * the menu; the highlighted channel does not change here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ExposedDropdownMenuBoxScope.ChannelDropdownField(
    highlightedChannel: BffChannel?,
    appearance: GalnorenAppearance,
    channels: List<BffChannel>,
    hasAvailableChannel: Boolean,
    label: String,
    expanded: Boolean,
    imageLoader: ImageLoader,
    sessionAmount: BigDecimal?,
    sessionType: BffSessionType?,
    onChannelSelected: (String) -> Unit,
    onDismissDropdown: () -> Unit,
) {
    // An empty string when nothing is highlighted.
    val dropdownValue = highlightedChannel?.brandName.orEmpty()
    // With no available channel, the placeholder uses the secondary color so the field reads as
    // disabled.
    val dropdownPlaceholderColor = if (hasAvailableChannel) {
        appearance.colorTextPlaceholder
    } else {
        appearance.colorTextSecondary
    }

    // The anchor is enabled under the same condition the box uses to toggle, so a single channel
    // or all-unavailable channels leave the field inert.
    DropdownHeaderField(
        modifier = Modifier
            .menuAnchor(
                type = ExposedDropdownMenuAnchorType.PrimaryNotEditable,
                enabled = channels.size > 1 && hasAvailableChannel
            )
            .fillMaxWidth(),
        text = dropdownValue,
        placeholder = label,
        expanded = expanded,
        placeholderColor = dropdownPlaceholderColor,
        leadingContent = highlightedChannel?.let {
            {
                // Minimum intrinsic height makes the divider as tall as the logo instead of
                // stretching to the whole field.
                Row(
                    modifier = Modifier.height(IntrinsicSize.Min),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    AsyncImage(
                        model = it.brandLogoUrl,
                        contentDescription = null,
                        imageLoader = imageLoader,
                        modifier = Modifier.size(width = 36.dp, height = 24.dp),
                        contentScale = ContentScale.Fit,
                    )

                    VerticalDivider(
                        modifier = Modifier.padding(horizontal = 8.dp),
                        thickness = 1.dp,
                        color = appearance.colorBorder,
                    )
                }
            }
        },
    )

    // With one channel or none, no menu is built at all.
    if (channels.size > 1) {
        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = onDismissDropdown,
        ) {
            // Availability is checked again for every row each time the menu composes; it is not
            // remembered.
            channels.forEach { channel ->
                val availability = checkAvailability(
                    channel,
                    sessionAmount,
                    sessionType
                )
                val isAvailable = availability == ChannelAmountStatus.AVAILABLE
                DropdownMenuItem(
                    text = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            channel.brandLogoUrl?.let {
                                // Unavailable logos are drawn at 38% opacity.
                                Box(
                                    modifier = Modifier.alpha(if (isAvailable) 1f else 0.38f),
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    ChannelLogo.ChannelLogo(it, imageLoader, currentComposer, 0)
                                }
                                Spacer(modifier = Modifier.width(8.dp))
                            }
                            Column(
                                modifier = Modifier.padding(vertical = 1.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                Text(
                                    text = channel.brandName,
                                    color = if (isAvailable) {
                                        appearance.colorText
                                    } else {
                                        appearance.colorTextSecondary
                                    }
                                )
                                // The reason line appears only on unavailable rows. Statuses other
                                // than below-min and above-max get the generic disabled text.
                                if (!isAvailable) {
                                    Text(
                                        text = stringResource(
                                            when (availability) {
                                                ChannelAmountStatus.AMOUNT_BELOW_MIN ->
                                                    R.string.sessionpayment_methods_channel_disabled_amount_too_small
                                                ChannelAmountStatus.AMOUNT_ABOVE_MAX ->
                                                    R.string.sessionpayment_methods_channel_disabled_amount_too_large
                                                else ->
                                                    R.string.sessionpayment_methods_channel_disabled_dropdown
                                            }
                                        ),
                                        color = appearance.colorTextSecondary,
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                }
                            }
                        }
                    },
                    onClick = {
                        if (isAvailable) {
                            // This runs only for available rows, which are also disabled, and
                            // closing the menu follows the report.
                            onChannelSelected(channel.channelCode)
                            onDismissDropdown()
                        }
                    },
                    enabled = isAvailable
                )
            }
        }
    }
}
