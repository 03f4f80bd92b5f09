/*
 * Immutable pairing of a session configuration and a payment API, both fixed at construction and
 * publicly readable.
 */
package app.data;

import androidx.annotation.NonNull;

import api.PaymentApi;

import core.SessionConfig;

public final class SessionHolder {

    public final SessionConfig config;

    public final PaymentApi api;

    public SessionHolder(@NonNull SessionConfig config, PaymentApi api) {
        this.config = config;
        this.api = api;
    }
}
