/*
 * Builds a static int table, one slot per ChannelAmountStatus constant, that switch statements
 * index to pick a case; slots 1 and 2 hold 1 and 2, and the rest stay 0.
 */
package app.dynamicform;

import checkout.support.ChannelAmountStatus;

/**
 * Ordinal-to-case lookup table for switches over {@link ChannelAmountStatus}.
 */
public abstract class AvailabilityStatusMapping {

    public static final int[] $SwitchMap$availability$AvailabilityStatus;

    static {
        int[] mapping = new int[ChannelAmountStatus.values().length];
        // Each write has its own NoSuchFieldError catch, so a failure to resolve the constant
        // skips only that one entry.
        try {
            ChannelAmountStatus status = ChannelAmountStatus.AVAILABLE;
            mapping[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ChannelAmountStatus status = ChannelAmountStatus.AVAILABLE;
            mapping[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$availability$AvailabilityStatus = mapping;
    }
}
