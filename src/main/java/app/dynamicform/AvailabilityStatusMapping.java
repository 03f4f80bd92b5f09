package app.dynamicform;

import availability.AvailabilityStatus;

/**
 * Ordinal-to-case lookup table for switches over {@link AvailabilityStatus}.
 */
public abstract class AvailabilityStatusMapping {

    public static final int[] $SwitchMap$availability$AvailabilityStatus;

    static {
        // Slots that stay 0 take the switch's default branch. A caught NoSuchFieldError leaves its
        // slot at 0.
        int[] mapping = new int[AvailabilityStatus.values().length];
        try {
            AvailabilityStatus status = AvailabilityStatus.AVAILABLE;
            mapping[1] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            AvailabilityStatus status = AvailabilityStatus.AVAILABLE;
            mapping[2] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$availability$AvailabilityStatus = mapping;
    }
}
