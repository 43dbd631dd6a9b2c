// Stand-in for the Google API client's result callback: stand-in that keeps files in a local folder.
package com.google.android.gms.common.api;

/** Receives a result, on the main thread. */
public interface h<R> {
    void a(R result);
}
