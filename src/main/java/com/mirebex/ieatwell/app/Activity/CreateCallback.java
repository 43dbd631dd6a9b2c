/*
 * Receives Drive's answer to Main's request for new, empty contents during a backup. On failure it
 * dismisses Main's progress dialog and shows the save error. On success it passes the contents to
 * a BackupWriterThread, so serializing and uploading run off the callback thread.
 */
package com.mirebex.ieatwell.app.Activity;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.mirebex.ieatwell.app.R;

final class CreateCallback implements ResultCallback<DriveApi.DriveContentsResult> {
    final Main main;

    CreateCallback(final Main _main) {
        main = _main;
    }

    @Override
    public void onResult(DriveApi.DriveContentsResult result) {
        if (!result.getStatus().isSuccess()) {
            if (!main.isFinishing()) {
                main.progressDialog.dismiss();
                main.showAlert(main.getResources().getString(R.string.data_error), main.getResources().getString(R.string.save_data));
            }
            return;
        } else {

            // Otherwise, we can write our data to the new contents.
            DriveContents driveContents = result.getDriveContents();
            new BackupWriterThread(this, driveContents).start();
        }


    }
}
