/*
 * Renders a text input built on BasicTextField, wrapped in the outlined Material 3 decoration and
 * colored from the Galnoren appearance. GalnorenTextField reads the appearance once and passes it
 * down through TextFieldDecoration to OutlinedContainer. It also passes one shared interaction
 * source, so focus and error state drive both the decoration and the border. Edits pass through a
 * length check before reaching the caller, and a Column stacks an optional label above the field
 * and error text below it. Borderless mode hides the outside label and makes every border color
 * transparent.
 */
package app.mapping

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldLabelPosition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.getGalnorenAppearance
import co.galnoren.components.ui.style.GalnorenAppearance

// Java callers (ExpiryDateFieldKt, CvcField) need this name: the Color? parameter would otherwise mangle it.
@JvmName("GalnorenTextField")
@Composable
fun GalnorenTextField(
    modifier: Modifier = Modifier,
    value: String,
    textStyle: TextStyle = MaterialTheme.typography.bodyLarge,
    onValueChange: (String) -> Unit,
    label: String? = null,
    labelPosition: TextFieldLabelPosition = TextFieldLabelPosition.Above(),
    placeholder: String? = null,
    isError: Boolean = false,
    errorMessage: String? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    singleLine: Boolean = true,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    shape: Shape? = null,
    maxLength: Int = Int.MAX_VALUE,
    borderless: Boolean = false,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingIcon: (@Composable () -> Unit)? = null,
    color: Color? = null,
) {
    // Read once here and handed down to the decoration and the container, so label, cursor, text
    // and border all take their colors from the same appearance.
    val appearance = getGalnorenAppearance()
    // Remembered so the same source survives recomposition. BasicTextField, the decoration box and
    // the container all share it, which is how focus reaches the border colors.
    val interactionSource = remember { MutableInteractionSource() }

    // With isError set but a null or blank message, the border still turns to the error color, but
    // no text line or spacer is added.
    val showErrorMessage = isError && !errorMessage.isNullOrBlank()
    // Keyed on maxLength and onValueChange, so a new limit or a new callback rebuilds the
    // filtering lambda instead of keeping a stale one.
    val filteredOnValueChange = remember(maxLength, onValueChange) {
        { newValue: String ->
            invokeIfWithinMaxLength(maxLength, onValueChange, newValue)
        }
    }

    // The caller's modifier is chained after fillMaxWidth. It therefore applies to the whole
    // column, including the label and error text, not only the input.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Above is the default position and is drawn here, outside the field. Borderless mode
        // suppresses it even when a label is given.
        if (label != null && labelPosition is TextFieldLabelPosition.Above && !borderless) {
            Text(
                text = label,
                color = appearance.colorText,
                style = MaterialTheme.typography.bodyLarge,
            )
            Spacer(modifier = Modifier.height(12.dp))
        }

        // The color in textStyle is always replaced by appearance.colorText, so callers can change
        // the font and size but not the text color.
        BasicTextField(
            value = value,
            onValueChange = filteredOnValueChange,
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            readOnly = readOnly,
            textStyle = textStyle.copy(color = appearance.colorText),
            keyboardOptions = keyboardOptions,
            singleLine = singleLine,
            visualTransformation = visualTransformation,
            interactionSource = interactionSource,
            cursorBrush = SolidColor(appearance.colorPrimary),
            decorationBox = { innerTextField ->
                TextFieldDecoration(
                    label = label,
                    labelPosition = labelPosition,
                    placeholder = placeholder,
                    value = value,
                    enabled = enabled,
                    singleLine = singleLine,
                    visualTransformation = visualTransformation,
                    interactionSource = interactionSource,
                    isError = isError,
                    leadingIcon = leadingIcon,
                    trailingIcon = trailingIcon,
                    appearance = appearance,
                    borderless = borderless,
                    shape = shape,
                    innerTextField = innerTextField,
                )
            },
        )

        if (showErrorMessage) {
            Spacer(modifier = Modifier.height(8.dp))
            // showErrorMessage already ensures a non-blank message here; the fallback only
            // satisfies the nullable type.
            Text(
                text = errorMessage ?: "",
                color = appearance.colorDanger,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Rejects an edit whole rather than trimming it. With maxLength 5 and value "abcde", typing "f"
 * gives "abcdef" (length 6), so the callback is skipped and the field keeps "abcde". An
 * overflowing paste is dropped entirely. The length is of the raw value, before
 * visualTransformation, and the default Int.MAX_VALUE lets every edit through.
 */
private fun invokeIfWithinMaxLength(
    maxLength: Int,
    onValueChange: (String) -> Unit,
    newValue: String,
) {
    if (newValue.length <= maxLength) {
        onValueChange(newValue)
    }
}

/**
 * Drawn in appearance.colorText whatever the focus or error state.
 */
@Composable
private fun FloatingLabel(
    text: String,
    appearance: GalnorenAppearance,
) {
    Text(
        text = text,
        color = appearance.colorText,
    )
}

/**
 * Held to one ellipsized line, so a long placeholder cannot make the field taller.
 */
@Composable
private fun Placeholder(
    text: String,
    appearance: GalnorenAppearance,
) {
    Text(
        text = text,
        color = appearance.colorTextPlaceholder,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        maxLines = 1,
    )
}

/**
 * Maps the field's state into the Material outlined decoration box. Supporting text, prefix and
 * suffix are always null because GalnorenTextField draws the error text itself, below the field.
 */
@Composable
private fun TextFieldDecoration(
    label: String?,
    labelPosition: TextFieldLabelPosition,
    placeholder: String?,
    value: String,
    enabled: Boolean,
    singleLine: Boolean,
    visualTransformation: VisualTransformation,
    interactionSource: MutableInteractionSource,
    isError: Boolean,
    leadingIcon: (@Composable () -> Unit)?,
    trailingIcon: (@Composable () -> Unit)?,
    appearance: GalnorenAppearance,
    borderless: Boolean,
    shape: Shape?,
    innerTextField: @Composable () -> Unit,
) {
    // Only an Attached label goes into the decoration; an Above label is drawn outside the field.
    val labelComposable: (@Composable () -> Unit)? = if (label != null && labelPosition is TextFieldLabelPosition.Attached) {
        { FloatingLabel(text = label, appearance = appearance) }
    } else {
        null
    }
    // Null when no placeholder is given, so the decoration box gets no placeholder slot.
    val placeHolderComposable: (@Composable () -> Unit)? = if (placeholder != null) {
        { Placeholder(text = placeholder, appearance = appearance) }
    } else {
        null
    }

    // The box uses value to tell whether the field is empty. That decides when the placeholder
    // appears and where an Attached label is placed.
    OutlinedTextFieldDefaults.DecorationBox(
        value = value,
        innerTextField = innerTextField,
        enabled = enabled,
        singleLine = singleLine,
        visualTransformation = visualTransformation,
        interactionSource = interactionSource,
        isError = isError,
        label = labelComposable,
        placeholder = placeHolderComposable,
        leadingIcon = leadingIcon,
        trailingIcon = trailingIcon,
        supportingText = null,
        prefix = null,
        suffix = null,
        container = { OutlinedContainer(enabled, isError, interactionSource, borderless, appearance, shape) },
    )
}

/**
 * Both focused and unfocused borders are 1.dp thick, so focusing can change only the border color,
 * never its width.
 */
@Composable
private fun OutlinedContainer(
    enabled: Boolean,
    isError: Boolean,
    interactionSource: MutableInteractionSource,
    borderless: Boolean,
    appearance: GalnorenAppearance,
    shape: Shape?,
) {
    // Borderless mode keeps the container and paints every border transparent, so the layout
    // matches the bordered field. Disabled borders use the theme's outline color rather than an
    // appearance color.
    val colors =
        OutlinedTextFieldDefaults.colors(
            focusedBorderColor = if (borderless) Color.Transparent else appearance.colorBorder,
            unfocusedBorderColor = if (borderless) Color.Transparent else appearance.colorBorder,
            disabledBorderColor = if (borderless) Color.Transparent else MaterialTheme.colorScheme.outline,
            errorBorderColor = if (borderless) Color.Transparent else appearance.colorDanger,
        )

    // When the caller gives no shape, the corners use appearance.borderRadius.
    OutlinedTextFieldDefaults.Container(
        enabled = enabled,
        isError = isError,
        interactionSource = interactionSource,
        colors = colors,
        shape = shape ?: RoundedCornerShape(appearance.borderRadius),
        focusedBorderThickness = 1.dp,
        unfocusedBorderThickness = 1.dp,
    )
}
