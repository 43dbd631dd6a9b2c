/*
 * Writes the app's backed-up settings to Drive on a worker thread. CreateCallback hands it freshly
 * created DriveContents. run serializes the array from PreferenceHelper.backupSettings into them,
 * then creates a starred file in the Drive root, and the result of that goes to Main's
 * saveCallback. A write failure shows the save error and returns before any file is created.
 */
package com.mirebex.ieatwell.app.Activity;

import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.internal.MetadataFields;
import com.mirebex.ieatwell.app.Preferences.PreferenceHelper;
import com.mirebex.ieatwell.app.R;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

final class BackupWriterThread extends Thread {
    final CreateCallback callback;
    final DriveContents driveContents;

    BackupWriterThread(final CreateCallback callback, final DriveContents driveContents) {
        super();
        this.callback = callback;
        this.driveContents = driveContents;
    }

    @Override
    public void run() {
        // The try-with-resources closes the ObjectOutputStream, which flushes every serialized
        // byte into the Drive contents, before createFile below commits them.
        try (OutputStream os = driveContents.getOutputStream(); ObjectOutputStream oos = new ObjectOutputStream(os)) {
            Object[] content = PreferenceHelper.backupSettings(callback.main);
            oos.writeObject(content);
        } catch (IOException e) {
            if (!callback.main.isFinishing()) {
                callback.main.progressDialog.dismiss();
                callback.main.showAlert(callback.main.getResources().getString(R.string.data_error), callback.main.getResources().getString(R.string.save_data));
            }
            return;
        }
        MetadataChangeSet.Builder changeSetBuilder = new MetadataChangeSet.Builder();
        // This title must match Main.backupTitle, because restore finds the backup only by an
        // exact title match.
        changeSetBuilder.bundle.put(MetadataFields.TITLE, "Backup-iEatWell");
        changeSetBuilder.bundle.put(MetadataFields.MIME_TYPE, "text/plain");
        changeSetBuilder.bundle.put(MetadataFields.STARRED, true);
        if (changeSetBuilder.customPropertiesBuilder != null) {
            changeSetBuilder.bundle.put(MetadataFields.CUSTOM_PROPERTIES, changeSetBuilder.customPropertiesBuilder.build());
        }
        MetadataChangeSet changeSet = new MetadataChangeSet(changeSetBuilder.bundle);

        // Create the backup file with the given metadata and contents.
        Drive.DriveApi.getRootFolder(callback.main.apiClient).createFile(callback.main.apiClient, changeSet, driveContents)
                .setResultCallback(callback.main.saveCallback);
    }
}
