/*
 * UiText variant naming a string resource id together with its format arguments.
 */
package app.mapping;

import androidx.annotation.NonNull;

public final class ResourceUiText extends UiText {

    public final int resId;

    @NonNull
    public final Object[] args;

    public ResourceUiText(int resId, @NonNull Object... args) {
        this.resId = resId;
        this.args = args;
    }
}
