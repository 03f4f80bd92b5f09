package app.payment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Singleton PaymentUiAction carrying no data; equals accepts any ClearPaymentRedirect and hashCode
 * is a constant, so all instances compare and hash as one value.
 */
public final class ClearPaymentRedirect extends PaymentUiAction {

    @NonNull
    public static final ClearPaymentRedirect INSTANCE = new ClearPaymentRedirect();

    @Override
    @NonNull
    public String toString() {
        return "ClearPaymentActionRedirect";
    }

    @Override
    public int hashCode() {
        return -2041302745;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        return this == other || (other instanceof ClearPaymentRedirect);
    }
}
