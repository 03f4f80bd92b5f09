/*
 * Draws a numeric card security code field as a Compose composable built on GalnorenTextField,
 * with masked characters and a number-password keyboard. CvcField records in a packed int which
 * arguments changed, and skips its body when none did. Otherwise it fills in defaults for omitted
 * arguments and hands the text field a remembered callback that filters edits through
 * onCvcChanged. restartCvcField is registered as the restart lambda, so the composable can rerun
 * with the arguments it first received.
 */
package app.mapping;

import androidx.annotation.NonNull;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.input.PasswordVisualTransformation;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class CvcField {

    public static void CvcField(
            @NonNull Modifier modifier,
            @NonNull String value,
            String label,
            @NonNull Function1<String, Unit> onValueChange,
            boolean enabled,
            String supportingText,
            Shape shape,
            boolean isError,
            Composer composer,
            int invalidationControl,
            int defaultsFlag
    ) {
        Composer composer1 = composer.startRestartGroup(467161166);
        int localInt = invalidationControl;
        // Each argument has a three-bit slot in localInt, where 2 means unchanged, 4 changed and 6
        // static. A set defaultsFlag bit marks the argument as omitted and forces its slot to 6
        // without asking the composer; value 1 stands for modifier.
        if ((defaultsFlag & 1) != 0) {
            localInt |= 6;
        } else if ((invalidationControl & 6) == 0) {
            localInt |= composer1.changed(modifier) ? 4 : 2;
        }

        // value has no default bit, so unless the caller already filled its slot, the composer
        // comparison settles it: 32 if changed, 16 if not.
        if ((invalidationControl & 48) == 0) {
            localInt |= composer1.changed(value) ? 32 : 16;
        }

        if ((defaultsFlag & 4) != 0) {
            localInt |= 384;
        } else if ((invalidationControl & 384) == 0) {
            localInt |= composer1.changed(label) ? 256 : 128;
        }

        // The callback is compared by identity through changedInstance, and the resulting 2048
        // also decides below whether the remembered wrapper is rebuilt.
        if ((invalidationControl & 3072) == 0) {
            localInt |= (composer1.changedInstance(onValueChange)) ? 2048 : 1024;
        }

        if ((defaultsFlag & 0x10) != 0) {
            localInt |= 24576;
        } else if ((invalidationControl & 24576) == 0) {
            localInt |= (composer1.changed(enabled)) ? 16384 : 8192;
        }

        if ((defaultsFlag & 0x20) != 0) {
            localInt |= 196608;
        } else if ((invalidationControl & 196608) == 0) {
            localInt |= (composer1.changed(supportingText)) ? 131072 : 65536;
        }

        if ((defaultsFlag & 0x40) != 0) {
            localInt |= 1572864;
        } else if ((invalidationControl & 1572864) == 0) {
            localInt |= (composer1.changed(shape)) ? 1048576 : 524288;
        }

        if ((defaultsFlag & 0x80) != 0) {
            localInt |= 12582912;
        } else if ((invalidationControl & 12582912) == 0) {
            localInt |= (composer1.changed(isError)) ? 8388608 : 4194304;
        }

        // The mask 0x492493 picks bit 0 (forced run) and the low bit of all eight slots. The
        // result equals 0x492492 only when every argument reads unchanged or static and no run is
        // forced, which is the one case where the body may be skipped.
        if (composer1.shouldExecute((localInt & 4793491) != 4793490, localInt & 1)) {
            // Omitted arguments take defaults: Modifier.Companion, null label, supporting text and
            // shape, and false for enabled and isError; for example, defaultsFlag 0x10 disables
            // the field whatever enabled holds.
            Modifier modifierArg = (defaultsFlag & 1) != 0 ? Modifier.Companion : modifier;
            String labelArg = (defaultsFlag & 4) != 0 ? null : label;
            boolean enabledArg = (defaultsFlag & 0x10) == 0 && enabled;
            String supportingTextArg = (defaultsFlag & 0x20) != 0 ? null : supportingText;
            Shape shapeArg = (defaultsFlag & 0x40) != 0 ? null : shape;
            boolean isErrorArg = (defaultsFlag & 0x80) == 0 && isError;
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(
                        467161166,
                        localInt,
                        -1,
                        "co.galnoren.components.ui.components.molecule.CVCField (CVCField.kt:20)"
                );
            }

            KeyboardOptions options = FieldKeyboardOptions.NumberPassword;
            PasswordVisualTransformation transformation = new PasswordVisualTransformation();
            TextStyle style = null;

            // The filtering wrapper survives recompositions and is rebuilt only when the callback
            // slot reads exactly 2048 or nothing is stored yet, so a new onValueChange gets a new
            // wrapper.
            Object onTextChange = composer1.rememberedValue();
            if ((localInt & 0x1c00) != 2048 && onTextChange != Composer.Companion.getEmpty()) {
            } else {
                onTextChange = (Function1) it -> onCvcChanged(onValueChange, (String) it);
                composer1.updateRememberedValue(onTextChange);
            }

            // The packed ints below move this function's change slots into the callee's layout;
            // for example, the label slot at bits 7 to 9, shifted left by 6, lands at bits 13 to
            // 15 (mask 57344).
            Function1<String, Unit> filteredOnValueChange = (Function1<String, Unit>) onTextChange;
            // isError goes to the field's isError and enabled to its enabled; borderless is left
            // at its default.
            GalnorenTextFieldKt.GalnorenTextField(
                    modifierArg,
                    value,
                    style,
                    filteredOnValueChange,
                    labelArg,
                    null,
                    "123",
                    isErrorArg,
                    supportingTextArg,
                    options,
                    true,
                    false,
                    enabledArg,
                    transformation,
                    shapeArg,
                    0,
                    false,
                    null,
                    null,
                    null,
                    composer1,
                    (localInt & 14) | 0x30180000 | (localInt & 0x70) | (localInt << 6 & 57344) |
                            (localInt & 0x1c00000) | (localInt << 9 & 0xe000000),
                    ((localInt >> 6) & 0x380) | 6 | ((localInt >> 6) & 57344),
                    1017892
            );
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer1.skipToGroupEnd();
        }

        // endRestartGroup gives null when nothing can restart this scope; otherwise the lambda
        // reruns with the arguments as passed, not the defaulted copies, plus the original flags,
        // so defaults are applied again.
        ScopeUpdateScope scope = composer1.endRestartGroup();
        if (scope != null) {
            Modifier modifier2 = modifier;
            String label2 = label;
            boolean enabled2 = enabled;
            String supportingText2 = supportingText;
            Shape shape2 = shape;
            boolean isError2 = isError;
            scope.updateScope(
                    (composerNext, changed) -> restartCvcField(
                            modifier2,
                            value,
                            label2,
                            onValueChange,
                            enabled2,
                            supportingText2,
                            shape2,
                            isError2,
                            invalidationControl,
                            defaultsFlag,
                            composerNext,
                            changed
                    )
            );
        }
    }

    // Passes the new value on only when it has at most 4 characters, all digits.
    public static Unit onCvcChanged(Function1<String, Unit> onValueChange, @NonNull String value) {
        // The length test runs first, so a longer value is dropped without a scan. "123" passes,
        // "12a" and "12345" are dropped, and "" passes because the loop never runs;
        // Character.isDigit also accepts non-ASCII Unicode digits.
        boolean allDigits = value.length() <= 4;
        if (allDigits) {
            for (int i = 0; i < value.length(); ++i) {
                if (!Character.isDigit(value.charAt(i))) {
                    allDigits = false;
                    break;
                }
            }
        }

        if (allDigits) {
            onValueChange.invoke(value);
        }

        return Unit.INSTANCE;
    }

    public static Unit restartCvcField(
            Modifier modifier,
            String value,
            String label,
            Function1<String, Unit> onValueChange,
            boolean enabled,
            String supportingText,
            Shape shape,
            boolean isError,
            int invalidationControl,
            int defaultsFlag,
            Composer composer,
            int changed
    ) {
        // Setting bit 0 forces the rerun to execute its body, and updateChangedFlags adjusts the
        // slots for the new pass; defaultsFlag is passed through unchanged.
        CvcField(modifier, value, label, onValueChange, enabled, supportingText, shape, isError, composer,
                RecomposeScopeImplKt.updateChangedFlags(invalidationControl | 1), defaultsFlag);
        return Unit.INSTANCE;
    }
}
