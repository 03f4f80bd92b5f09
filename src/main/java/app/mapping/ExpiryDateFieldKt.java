/*
 * Composable for entering a card expiry: it resolves omitted arguments to their defaults, fixes
 * the placeholder, keyboard and visual transformation, and hands everything to GalnorenTextField.
 * Typed text passes through sanitizeDigits before reaching onValueChange, so through this handler
 * the caller only receives strings of up to four digits. The changed and defaults ints follow the
 * Compose calling protocol: each parameter owns a three-bit slot in changed and dirty, and bit i
 * of defaults marks parameter i as omitted. Later recompositions re-enter through
 * restartExpiryDateField with the same arguments.
 */
package app.mapping;

import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.text.TextStyle;

import app.text.CardNumberVisualTransformation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class ExpiryDateFieldKt {

    public static final void ExpiryDateField(Modifier modifier, String value, String placeholder, String label, Function1 onValueChange, boolean enabled, String supportingText, Shape shape, boolean isError, Composer composer, int changed, int defaults) {
        Intrinsics.checkNotNullParameter(value, "value");
        Intrinsics.checkNotNullParameter(onValueChange, "onValueChange");
        Composer startRestartGroup = composer.startRestartGroup(-1083908897);
        // Slot 0 holds modifier. An omitted modifier is marked static; otherwise it is compared
        // only when the caller left its slot undecided, and 4 records a change while 2 records
        // none.
        int dirty = (defaults & 1) != 0 ? changed | 6 : (changed & 6) == 0 ? (startRestartGroup.changed(modifier) ? 4 : 2) | changed : changed;
        if ((changed & 48) == 0) {
            dirty |= startRestartGroup.changed(value) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= startRestartGroup.changed(placeholder) ? 256 : 128;
        }
        if ((defaults & 8) != 0) {
            dirty |= 3072;
        } else if ((changed & 3072) == 0) {
            dirty |= startRestartGroup.changed(label) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= startRestartGroup.changedInstance(onValueChange) ? 16384 : 8192;
        }
        if ((defaults & 32) != 0) {
            dirty |= 196608;
        } else if ((changed & 196608) == 0) {
            dirty |= startRestartGroup.changed(enabled) ? 131072 : 65536;
        }
        if ((defaults & 64) != 0) {
            dirty |= 1572864;
        } else if ((1572864 & changed) == 0) {
            dirty |= startRestartGroup.changed(supportingText) ? 1048576 : 524288;
        }
        if ((defaults & 128) != 0) {
            dirty |= 12582912;
        } else if ((12582912 & changed) == 0) {
            dirty |= startRestartGroup.changed(shape) ? 8388608 : 4194304;
        }
        if ((defaults & 256) != 0) {
            dirty |= 100663296;
        } else if ((changed & 100663296) == 0) {
            dirty |= startRestartGroup.changed(isError) ? 67108864 : 33554432;
        }
        // The body runs unless every one of the nine slots reads unchanged or static and the force
        // bit (bit 0) is clear; in that case skipToGroupEnd reuses the previous output.
        if (startRestartGroup.shouldExecute((dirty & 38347923) != 38347922, dirty & 1)) {
            // Defaults are applied only after the skip check, so the slots of omitted parameters
            // were marked static rather than compared.
            if ((defaults & 1) != 0) {
                modifier = Modifier.Companion;
            }
            if ((defaults & 8) != 0) {
                label = null;
            }
            if ((defaults & 32) != 0) {
                enabled = false;
            }
            if ((defaults & 64) != 0) {
                supportingText = null;
            }
            if ((defaults & 128) != 0) {
                shape = null;
            }
            if ((defaults & 256) != 0) {
                isError = false;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1083908897, dirty, -1, "co.galnoren.components.ui.components.molecule.ExpiryDateField (ExpiryDateField.kt:21)");
            }
            // placeholder has no defaults bit, so a null value falls back to the fixed pattern
            // text here instead.
            String placeholderText = placeholder == null ? "MM/YY" : placeholder;
            KeyboardOptions keyboardOptions = FieldKeyboardOptions.Number;
            CardNumberVisualTransformation visualTransformation = new CardNumberVisualTransformation(2, 4);
            TextStyle textStyle = null;
            // The change handler is remembered and only rebuilt when onValueChange changes.
            Object onTextChange = startRestartGroup.rememberedValue();
            // A slot 4 value of 16384 means onValueChange was reported changed, and Empty means
            // nothing is stored yet, as on the first composition.
            if ((dirty & 57344) == 16384 || onTextChange == Composer.Companion.getEmpty()) {
                onTextChange = (Function1) text -> sanitizeDigits(onValueChange, (String) text);
                startRestartGroup.updateRememberedValue(onTextChange);
            }
            // isError goes to the field's isError and enabled to its enabled; borderless is left at
            // its default.
            GalnorenTextFieldKt.GalnorenTextField(modifier, value, textStyle, (Function1) onTextChange, label, null, placeholderText, isError, supportingText, keyboardOptions, true, false, enabled, visualTransformation, shape, 0, false, null, null, null, startRestartGroup, (dirty & 14) | 805306368 | (dirty & 112) | ((dirty << 3) & 57344) | ((dirty >> 3) & 29360128) | ((dirty << 6) & 234881024), ((dirty >> 9) & 57344) | 6 | ((dirty >> 9) & 896), 1017892);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            startRestartGroup.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        if (endRestartGroup != null) {
            // Java lambdas capture only effectively final locals, and these parameters may have
            // been reassigned to defaults above, so they are copied here.
            final Modifier finalModifier = modifier;
            final String finalLabel = label;
            final boolean finalEnabled = enabled;
            final String finalSupportingText = supportingText;
            final Shape finalShape = shape;
            final boolean finalIsError = isError;
            // The lambda keeps the original changed and defaults ints, so defaults are applied
            // again on each restart.
            endRestartGroup.updateScope((scopeComposer, force) -> restartExpiryDateField(finalModifier, value, placeholder, finalLabel, onValueChange, finalEnabled, finalSupportingText, finalShape, finalIsError, changed, defaults, scopeComposer, force));
        }
    }

    public static final Unit restartExpiryDateField(Modifier modifier, String value, String placeholder, String label, Function1 onValueChange, boolean enabled, String supportingText, Shape shape, boolean isError, int changed, int defaults, Composer composer, int force) {
        // changed | 1 sets the force bit so that the restarted call does not skip itself.
        ExpiryDateField(modifier, value, placeholder, label, onValueChange, enabled, supportingText, shape, isError, composer, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    // Keeps only the digits of the input and forwards them when there are at most four.
    public static final Unit sanitizeDigits(Function1 onValueChange, String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        StringBuilder sb = new StringBuilder();
        int length = text.length();
        for (int i = 0; i < length; i++) {
            char charAt = text.charAt(i);
            // Character.isDigit also accepts non-ASCII Unicode digits, so those are kept as well.
            if (Character.isDigit(charAt)) {
                sb.append(charAt);
            }
        }
        String digits = sb.toString();
        // For input "12/3" the digits are "123" and are forwarded. For "12/345" they are "12345",
        // which has length 5, so nothing is sent and the caller's value stays as it was. Empty
        // input forwards "".
        if (digits.length() <= 4) {
            onValueChange.invoke(digits);
        }
        return Unit.INSTANCE;
    }
}
