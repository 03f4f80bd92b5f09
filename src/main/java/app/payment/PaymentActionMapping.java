/*
 * Builds the static lookup table that switches on presentation mode index, with one slot per
 * PaymentContainerType constant: slot 0 maps to case 1 and slot 1 to case 2.
 */
package app.payment;

import co.galnoren.components.data.model.PaymentActionDescriptor;

/**
 * Ordinal-to-case lookup tables for switches over presentation modes and payment action descriptors.
 */
public abstract class PaymentActionMapping {

    public static final int[] $SwitchMap$app$payment$PresentationMode;

    static {
        int[] modeMapping = new int[PaymentContainerType.values().length];
        // Every entry has its own NoSuchFieldError catch, so a constant missing at runtime leaves
        // only its own slot at 0.
        try {
            modeMapping[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PaymentContainerType mode = PaymentContainerType.Dialog;
            modeMapping[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        int[] descriptorMapping = new int[PaymentActionDescriptor.values().length];
        try {
            descriptorMapping[PaymentActionDescriptor.VIRTUAL_ACCOUNT_NUMBER.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            descriptorMapping[PaymentActionDescriptor.QR_STRING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$app$payment$PresentationMode = modeMapping;
    }
}
