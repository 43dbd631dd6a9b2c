// Stand-in for the Google API client's error dialogs: stand-in that keeps files in a local folder.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public final class e {
    private e() {
    }

    /** The error dialog for a connection error code. */
    public static Dialog a(int errorCode, Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage("Could not connect to the backup store (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
