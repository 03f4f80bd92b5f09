/*
 * Maps each payment type's ordinal to a small case number, 1 for CARDS through 6 for
 * VIRTUAL_ACCOUNT, built once when the class loads.
 */
package app.payment.order;

import co.galnoren.components.GalnorenComponentsPaymentType;

public abstract class PaymentTypeSwitchMap {
    public static final int[] $SwitchMap$co$galnoren$components$GalnorenComponentsPaymentType;

    static {
        // The array is sized by the enum's constant count, so every ordinal has a slot, and
        // constants not listed keep 0. Each entry sits in its own try, so a constant missing at
        // run time leaves only its own slot unset.
        int[] iArr = new int[GalnorenComponentsPaymentType.values().length];
        try {
            iArr[GalnorenComponentsPaymentType.CARDS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[GalnorenComponentsPaymentType.EWALLET.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[GalnorenComponentsPaymentType.QR_CODE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[GalnorenComponentsPaymentType.BANK_TRANSFER.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[GalnorenComponentsPaymentType.DIRECT_DEBIT.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[GalnorenComponentsPaymentType.VIRTUAL_ACCOUNT.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$co$galnoren$components$GalnorenComponentsPaymentType = iArr;
    }
}
