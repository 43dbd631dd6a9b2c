package com.mirebex.ieatwell.app.Activity;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.b;
import com.google.android.gms.drive.c;
import com.mirebex.ieatwell.app.R;

final class CreateCallback implements ResultCallback<b.a> {
    final Main main;

    CreateCallback(final Main _main) {
        main = _main;
    }

    @Override
    public void onResult(b.a result) {
        if (!result.b().isSuccess()) {
            if (!main.isFinishing()) {
                main.progressDialog.dismiss();
                main.showAlert(main.getResources().getString(R.string.data_error), main.getResources().getString(R.string.save_data));
            }
            return;
        } else {

            // Otherwise, we can write our data to the new contents.
            c driveContents = result.c();
            new BackupWriterThread(this, driveContents).start();
        }


    }
}
