/*
 * Builds the static table that switches index by PaymentSessionStatus ordinal: COMPLETED maps to
 * case 1, CANCELED to 2 and EXPIRED to 3, while every other status stays 0.
 */
package app.payment;

import co.galnoren.components.data.model.PaymentSessionStatus;

/**
 * Ordinal-to-case lookup table for switches over {@link PaymentSessionStatus}.
 */
public abstract class PaymentSessionStatusMapping {

    public static final int[] $SwitchMap$co$galnoren$components$data$model$PaymentSessionStatus;

    static {
        int[] mapping = new int[PaymentSessionStatus.values().length];
        // Separate try blocks let a constant missing at runtime skip only its own entry.
        try {
            mapping[PaymentSessionStatus.COMPLETED.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[PaymentSessionStatus.CANCELED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            mapping[PaymentSessionStatus.EXPIRED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$co$galnoren$components$data$model$PaymentSessionStatus = mapping;
    }
}
