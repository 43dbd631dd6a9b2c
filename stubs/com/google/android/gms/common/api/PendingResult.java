// Stand-in for the Google API client's PendingResult: stand-in that keeps files in a local folder.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** A result already computed, handed to its callback through the main Looper. */
public final class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /** Posts the result to the callback on the main thread. */
    public void setResultCallback(ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
