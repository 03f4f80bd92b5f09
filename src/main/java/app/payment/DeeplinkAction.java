/*
 * Stateless singleton AwaitingAction; equals matches any DeeplinkAction and hashCode returns a
 * fixed constant, so all instances behave as one value.
 */
package app.payment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DeeplinkAction implements AwaitingAction {

    @NonNull
    public static final DeeplinkAction INSTANCE = new DeeplinkAction();

    @Override
    @NonNull
    public String toString() {
        return "Deeplink";
    }

    @Override
    public int hashCode() {
        return -1200510908;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        return this == other || (other instanceof DeeplinkAction);
    }
}
