/*
 * UiText variant holding literal text, which asString returns as is.
 */
package app.mapping;

import androidx.annotation.NonNull;

public final class PlainUiText extends UiText {

    @NonNull
    public final String text;

    public PlainUiText(@NonNull String text) {
        this.text = text;
    }
}
