/*
 * Data-free PaymentEvent singleton; any two ResetAction instances are equal and share a constant
 * hash, and toString yields "Reset".
 */
package app.payment.card;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ResetAction implements PaymentEvent {

    @NonNull
    public static final ResetAction INSTANCE = new ResetAction();

    @Override
    @NonNull
    public String toString() {
        return "Reset";
    }

    @Override
    public int hashCode() {
        return -1504292757;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        return this == other || (other instanceof ResetAction);
    }
}
