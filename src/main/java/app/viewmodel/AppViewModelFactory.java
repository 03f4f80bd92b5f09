/*
 * ViewModel factory that builds a CardPaymentViewModel from the shared session holder in
 * SessionStore, whatever class is requested. Before building, it records the application context
 * on PaymentSessionHost if none is stored yet.
 */
package app.viewmodel;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.data.SessionHolder;

import app.payment.card.CardPaymentViewModel;

import host.PaymentSessionHost;

import kotlin.reflect.KClass;

import store.SessionStore;

public final class AppViewModelFactory implements ViewModelProvider.Factory {

    public final Context context;

    public AppViewModelFactory(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull KClass<T> modelClass, @NonNull CreationExtras extras) {
        // The host keeps the application context, set once on first use.
        if (PaymentSessionHost.appContext == null) {
            // The application context is stored rather than the given one, so the shared reference
            // is not tied to an Activity's lifetime.
            PaymentSessionHost.appContext = context.getApplicationContext();
        }
        // The holder is read on every create call, and the unchecked cast means a request for
        // another ViewModel type fails with ClassCastException where the caller uses the result.
        SessionHolder holder = SessionStore.sessionHolder.getValue();
        //noinspection unchecked
        return (T) new CardPaymentViewModel(holder);
    }
}
