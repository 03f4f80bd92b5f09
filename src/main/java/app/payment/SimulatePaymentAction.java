/*
 * Singleton PaymentUiAction carrying no data; toString gives "SimulatePayment", equals matches any
 * instance and the constant hashCode keeps equal instances hashing alike.
 */
package app.payment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class SimulatePaymentAction extends PaymentUiAction {

    @NonNull
    public static final SimulatePaymentAction INSTANCE = new SimulatePaymentAction();

    @Override
    @NonNull
    public String toString() {
        return "SimulatePayment";
    }

    @Override
    public int hashCode() {
        return -270546138;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        return this == other || (other instanceof SimulatePaymentAction);
    }
}
