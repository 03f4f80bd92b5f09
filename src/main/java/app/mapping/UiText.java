/*
 * Resolves display text either inside composition, through asString with a Composer, or from a
 * Context. Both overloads branch on PlainUiText, which gives back its text, and ResourceUiText,
 * which formats its resource; any other subclass throws NoWhenBranchMatchedException. Arguments
 * that are themselves UiText are resolved first through the same overload, recursively, so nested
 * texts merge into one string.
 */
package app.mapping;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.StringResources_androidKt;

import java.util.ArrayList;
import java.util.Arrays;

import kotlin.NoWhenBranchMatchedException;

public abstract class UiText {

    public final String asString(Composer composer, int invalidationControl) {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                    -1582341308,
                    invalidationControl,
                    -1,
                    "co.galnoren.components.ui.components.molecule.UiText.asString (UiText.kt:15)");
        }

        String result;
        if (this instanceof PlainUiText) {
            // Each branch opens a replace group with its own key, so when a text switches variant
            // between recompositions, the slots recorded for the other branch are replaced rather
            // than misread.
            composer.startReplaceGroup(-211571767);
            composer.endReplaceGroup();
            result = ((PlainUiText) this).text;
        } else {
            if (!(this instanceof ResourceUiText)) {
                composer.startReplaceGroup(-211572863);
                composer.endReplaceGroup();
                throw new NoWhenBranchMatchedException();
            }

            composer.startReplaceGroup(-211570606);
            ResourceUiText resourceUiText = (ResourceUiText) this;
            int resId = resourceUiText.resId;
            composer.startReplaceGroup(-211569599);

            Object[] objects = resourceUiText.args;
            ArrayList<Object> resolvedArgs = new ArrayList<>(objects.length);
            // Example: args {PlainUiText("Bob"), 3} resolve to {"Bob", 3} before formatting;
            // nested and plain arguments get separate group keys inside the loop.
            for (Object arg : objects) {
                Object resolved;
                if (arg instanceof UiText) {
                    composer.startReplaceGroup(1000925870);
                    resolved = ((UiText) arg).asString(composer, 0);
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(1000926374);
                    composer.endReplaceGroup();
                    resolved = arg;
                }
                resolvedArgs.add(resolved);
            }

            composer.endReplaceGroup();
            // The resource is formatted with the resolved arguments by Compose's stringResource.
            result = StringResources_androidKt.stringResource(resId, resolvedArgs.toArray(new Object[0]), composer, 0);
            composer.endReplaceGroup();
        }

        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }

        return result;
    }

    @NonNull
    public final String asString(@Nullable Context context) {
        String result;
        if (this instanceof PlainUiText) {
            result = ((PlainUiText) this).text;
        } else {
            if (this instanceof ResourceUiText) {
                result = "";
                if (context != null) {
                    ResourceUiText resourceUiText = (ResourceUiText) this;
                    Object[] objects = resourceUiText.args;
                    ArrayList<Object> resolvedArgs = new ArrayList<>(objects.length);
                    for (Object arg : objects) {
                        Object resolved;
                        if (arg instanceof UiText) {
                            resolved = ((UiText) arg).asString(context);
                        } else {
                            resolved = arg;
                        }
                        resolvedArgs.add(resolved);
                    }

                    Object[] objectArr = resolvedArgs.toArray(new Object[0]);
                    // If getString returns null, result keeps the empty string set above.
                    String string = context.getString(resourceUiText.resId, Arrays.copyOf(objectArr, objectArr.length));
                    if (string != null) {
                        result = string;
                    }
                }

                return result;
            }

            throw new NoWhenBranchMatchedException();
        }

        return result;
    }
}
