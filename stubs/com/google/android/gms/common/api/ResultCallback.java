// Stand-in for the Google API client's ResultCallback: stand-in that keeps files in a local folder.
package com.google.android.gms.common.api;

/** Receives a result, on the main thread. */
public interface ResultCallback<R> {
    void onResult(R result);
}
