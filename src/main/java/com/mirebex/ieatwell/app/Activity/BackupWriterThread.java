package com.mirebex.ieatwell.app.Activity;

import com.google.android.gms.drive.c;
import com.google.android.gms.drive.j;
import com.google.android.gms.internal.ee;
import com.mirebex.ieatwell.app.Preferences.PreferenceHelper;
import com.mirebex.ieatwell.app.R;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

final class BackupWriterThread extends Thread {
    final CreateCallback callback;
    final c driveContents;

    BackupWriterThread(final CreateCallback _callback, final c testfile) {
        super();
        callback = _callback;
        driveContents = testfile;
    }

    @Override
    public void run() {
        try (OutputStream os = driveContents.c(); ObjectOutputStream oos = new ObjectOutputStream(os)) {
            Object[] content = PreferenceHelper.backupSettings(callback.main);
            oos.writeObject(content);
        } catch (IOException e) {
            if (!callback.main.isFinishing()) {
                callback.main.progressDialog.dismiss();
                callback.main.showAlert(callback.main.getResources().getString(R.string.data_error), callback.main.getResources().getString(R.string.save_data));
            }
            return;
        }
        j.a changeSetBuilder = new j.a();
        changeSetBuilder.a.b(ee.G, "Backup-iEatWell");
        changeSetBuilder.a.b(ee.x, "text/plain");
        changeSetBuilder.a.b(ee.E, true);
        if (changeSetBuilder.b != null) {
            changeSetBuilder.a.b(ee.c, changeSetBuilder.b.a());
        }
        j changeSet = new j(changeSetBuilder.a);

        // Create the backup file with the given metadata and contents.
        com.google.android.gms.drive.a.h.b(callback.main.apiClient).a(callback.main.apiClient, changeSet, driveContents)
                .setResultCallback(callback.main.saveCallback);
    }
}
