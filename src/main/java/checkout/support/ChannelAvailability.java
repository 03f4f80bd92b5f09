/*
 * Reports whether a payment channel accepts an amount in a session, returning a
 * ChannelAmountStatus. The channel's minimum and maximum limits apply only to PAY sessions with a
 * known amount.
 */
package checkout.support;

import co.galnoren.components.data.model.BffChannel;
import co.galnoren.components.data.model.BffSessionType;

import java.math.BigDecimal;

public abstract class ChannelAvailability {

    public static final ChannelAmountStatus checkAvailability(BffChannel channel, BigDecimal amount, BffSessionType sessionType) {
        // Fails with NullPointerException on a null channel before any other check.
        channel.getClass();
        // A null amount or any non-PAY session skips the limit checks entirely.
        if (amount == null || sessionType != BffSessionType.PAY) {
            return ChannelAmountStatus.AVAILABLE;
        }
        // Both limits are inclusive: with minimum 10, an amount of 10 compares as 0 and passes. A
        // null limit is not enforced.
        if (channel.getMinAmount() != null && amount.compareTo(channel.getMinAmount()) < 0) return ChannelAmountStatus.AMOUNT_BELOW_MIN;
        if (channel.getMaxAmount() != null && amount.compareTo(channel.getMaxAmount()) > 0) return ChannelAmountStatus.AMOUNT_ABOVE_MAX;
        return ChannelAmountStatus.AVAILABLE;
    }
}
