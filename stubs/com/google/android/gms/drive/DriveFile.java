// Stand-in for Google Drive's DriveFile: stand-in that keeps files in a local folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public final class DriveFile {
    private final DriveId id;

    DriveFile(DriveId id) {
        this.id = id;
    }

    /** Contents to read; fails when the file cannot be read (the library's also takes a mode and a listener). */
    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client) {
        if (!client.isConnected()) {
            return new PendingResult<>(new DriveApi.DriveContentsResult(DriveApi.failure("client not connected"), null));
        }
        File data = new File(DriveApi.folder(client.context()), id.id + ".data");
        // The whole file is read into memory on the calling thread, whereas the library's open
        // works in the background.
        byte[] bytes = new byte[(int) data.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(data))) {
            in.readFully(bytes);
        } catch (IOException ex) {
            return new PendingResult<>(new DriveApi.DriveContentsResult(DriveApi.failure(ex.toString()), null));
        }
        return new PendingResult<>(new DriveApi.DriveContentsResult(Status.SUCCESS, new DriveContents(bytes)));
    }
}
