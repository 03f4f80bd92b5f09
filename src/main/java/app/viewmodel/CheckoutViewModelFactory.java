/*
 * ViewModel factory that ignores the requested class and builds a PaymentChannelViewModel from the
 * session holder in SessionStore and the error event bus held by PaymentSessionHost. It first
 * stores the application context on the host, but only when none is stored yet.
 */
package app.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.data.SessionHolder;

import app.payment.PaymentChannelViewModel;

import core.ErrorEventBus;

import host.PaymentSessionHost;

import kotlin.reflect.KClass;

import store.SessionStore;

public final class CheckoutViewModelFactory implements ViewModelProvider.Factory {

    public final Context context;

    public CheckoutViewModelFactory(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull KClass<T> modelClass, @NonNull CreationExtras extras) {
        // The host keeps the application context, set once on first use.
        if (PaymentSessionHost.appContext == null) {
            PaymentSessionHost.appContext = context.getApplicationContext();
        }
        SessionHolder holder = SessionStore.sessionHolder.getValue();
        // Holder and bus are read afresh on every create call, and the unchecked cast means a
        // mismatched request fails with ClassCastException where the caller uses the result.
        ErrorEventBus errorBridge = PaymentSessionHost.errorEvents.getValue();
        //noinspection unchecked
        return (T) new PaymentChannelViewModel(holder, errorBridge);
    }
}
