/*
 * Handles the No button of the backup confirmation dialog: clicking it only closes the dialog, and
 * no backup starts.
 */
package com.mirebex.ieatwell.app.Activity;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final Main main;

    public CancelClickListener(final Main _main) {
        main = _main;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
