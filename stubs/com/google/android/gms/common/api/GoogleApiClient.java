// Stand-in for the Google API client (GoogleApiClient): stand-in that keeps files in a local folder.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A client that needs no account: connecting runs each API's check at once and reports the
 * outcome to the registered listeners on the main thread.
 */
public final class GoogleApiClient {
    private final Context context;
    private final List<Api> apis;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failureListeners;
    private volatile boolean connected;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        apis = new ArrayList<>(builder.apis);
        connectionCallbacks = new ArrayList<>(builder.connectionCallbacks);
        failureListeners = new ArrayList<>(builder.connectionFailedListeners);
    }

    /** The context the client was built with (used by the Drive stand-in to find its folder). */
    public Context context() {
        return context;
    }

    /** Does nothing when already connected. */
    public void connect() {
        if (connected) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (Api api : apis) {
            if (!api.connector.test(context)) {
                ConnectionResult failure = new ConnectionResult(Status.INTERNAL_ERROR, null);
                for (OnConnectionFailedListener listener : failureListeners) {
                    main.post(() -> listener.onConnectionFailed(failure));
                }
                return;
            }
        }
        // Connecting runs every check on the calling thread, so isConnected is already true when
        // connect returns, unlike the library, which connects asynchronously.
        connected = true;
        for (ConnectionCallbacks callback : connectionCallbacks) {
            main.post(() -> callback.onConnected((Bundle) null));
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static final class Builder {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        /** Scopes asked for (recorded only). */
        public final List<Scope> scopes = new ArrayList<>();
        public final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        public final List<OnConnectionFailedListener> connectionFailedListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        /**
         * There is no check that an API was added, whereas the library's build throws when none
         * was.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
