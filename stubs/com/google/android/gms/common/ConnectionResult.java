// Stand-in for the Google API client's ConnectionResult: stand-in that keeps files in a local folder.
package com.google.android.gms.common;

import android.app.PendingIntent;

/** Why a connection failed. */
public final class ConnectionResult {
    /** The error code. */
    public final int c;
    /** The intent that resolves the error, or null when it has none. */
    public final PendingIntent d;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        c = errorCode;
        d = resolution;
    }

    /** hasResolution */
    public boolean a() {
        return c != 0 && d != null;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + c + ", resolution=" + d + "}";
    }
}
