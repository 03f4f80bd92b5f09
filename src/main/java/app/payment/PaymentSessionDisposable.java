/*
 * Disposal result for a DisposableEffect; when Compose disposes it, it calls reset on the owning
 * view model.
 */
package app.payment;

import androidx.compose.runtime.DisposableEffectResult;

public final class PaymentSessionDisposable implements DisposableEffectResult {

    public final PaymentChannelViewModel owner;

    public PaymentSessionDisposable(PaymentChannelViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void dispose() {
        owner.reset();
    }
}
