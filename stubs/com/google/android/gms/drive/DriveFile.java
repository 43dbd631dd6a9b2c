// Stand-in for Google Drive's DriveFile (name invented): stand-in that keeps files in a local folder.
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

    /** open: contents to read; fails when the file cannot be read. */
    public PendingResult<b.a> a(GoogleApiClient client) {
        if (!client.isConnected()) {
            return new PendingResult<>(new b.a(b.failure("client not connected"), null));
        }
        File data = new File(b.folder(client.context()), id.id + ".data");
        byte[] bytes = new byte[(int) data.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(data))) {
            in.readFully(bytes);
        } catch (IOException ex) {
            return new PendingResult<>(new b.a(b.failure(ex.toString()), null));
        }
        return new PendingResult<>(new b.a(Status.SUCCESS, new c(bytes)));
    }
}
