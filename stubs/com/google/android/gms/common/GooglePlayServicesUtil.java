// Stand-in for the Google API client's GooglePlayServicesUtil (its error dialogs): stand-in that keeps files in a local folder.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    /** The error dialog for a connection error code (the library's also takes a request code). */
    public static Dialog getErrorDialog(int errorCode, Activity activity) {
        // Never null here, unlike the library's, which returns null for errors the user cannot
        // resolve.
        return new AlertDialog.Builder(activity)
                .setMessage("Could not connect to the backup store (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
