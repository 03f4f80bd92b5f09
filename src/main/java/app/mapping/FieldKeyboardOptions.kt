/*
 * Exposes two shared KeyboardOptions, numeric and numeric password, as static fields that Java
 * reads directly through @JvmField.
 */
package app.mapping

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType

/**
 * Keyboard options for the Java card fields: Java cannot build KeyboardOptions itself, since
 * KeyboardType is a value class.
 */
object FieldKeyboardOptions {
    @JvmField
    val Number = KeyboardOptions(keyboardType = KeyboardType.Number)

    @JvmField
    val NumberPassword = KeyboardOptions(keyboardType = KeyboardType.NumberPassword)
}
