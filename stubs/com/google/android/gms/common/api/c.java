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
public final class c {
    private final Context context;
    private final List<Api> apis;
    private final List<b> connectionCallbacks;
    private final List<c_2> failureListeners;
    private volatile boolean connected;

    private c(a builder) {
        context = builder.context;
        apis = new ArrayList<>(builder.apis);
        connectionCallbacks = new ArrayList<>(builder.c_3);
        failureListeners = new ArrayList<>(builder.d);
    }

    /** The context the client was built with (used by the Drive stand-in to find its folder). */
    public Context context() {
        return context;
    }

    /** connect: does nothing when already connected. */
    public void b() {
        if (connected) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        for (Api api : apis) {
            if (!api.connector.test(context)) {
                ConnectionResult failure = new ConnectionResult(Status.INTERNAL_ERROR, null);
                for (c_2 listener : failureListeners) {
                    main.post(() -> listener.a(failure));
                }
                return;
            }
        }
        connected = true;
        for (b callback : connectionCallbacks) {
            main.post(() -> callback.a((Bundle) null));
        }
    }

    /** disconnect */
    public void c() {
        connected = false;
    }

    /** isConnected */
    public boolean d() {
        return connected;
    }

    /** Builder. */
    public static final class a {
        private final Context context;
        private final List<Api> apis = new ArrayList<>();
        /** Scopes asked for (recorded only). */
        public final List<Scope> b_3 = new ArrayList<>();
        /** Connection callbacks. */
        public final List<b> c_3 = new ArrayList<>();
        /** Connection failure listeners. */
        public final List<c_2> d = new ArrayList<>();

        public a(Context context) {
            this.context = context;
        }

        /** addApi */
        public a a(Api api) {
            apis.add(api);
            return this;
        }

        /** build */
        public c b() {
            return new c(this);
        }
    }

    /** Connection callbacks. */
    public interface b {
        /** onConnected */
        void a(Bundle connectionHint);

        /** onConnectionSuspended */
        void a(int cause);
    }

    /** Connection failure listener. */
    public interface c_2 {
        /** onConnectionFailed */
        void a(ConnectionResult result);
    }
}
