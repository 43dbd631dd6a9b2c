/*
 * Starts a Drive restore when the user confirms. It gives Main a new progress dialog and sets
 * syncState to 2, so Main.onConnected runs the backup query. An already connected client is
 * disconnected first, so connect opens a new connection and onConnected fires.
 */
package com.mirebex.ieatwell.app.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.mirebex.ieatwell.app.R;

public final class RestoreClickListener implements DialogInterface.OnClickListener {
    final Main main;
    final Context context;

    public RestoreClickListener(final Main _main, final Context context) {
        main = _main;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        main.progressDialog = new ProgressDialog(context);
        main.progressDialog.setMessage(main.getString(R.string.please_wait));
        main.progressDialog.show();
        main.syncState = 2;
        if (main.apiClient.isConnected()) {
            main.apiClient.disconnect();
        }
        main.apiClient.connect();
    }
}
