// Stand-in for the Google API client's ConnectionResult: stand-in that keeps files in a local folder.
package com.google.android.gms.common;

import android.app.PendingIntent;

/** Why a connection failed. */
public final class ConnectionResult {
    private final int errorCode;
    /** The intent that resolves the error, or null when it has none. */
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public PendingIntent getResolution() {
        return resolution;
    }

    public boolean hasResolution() {
        return errorCode != 0 && resolution != null;
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + errorCode + ", resolution=" + resolution + "}";
    }
}
