// Stand-in for Google Drive's DriveApi: stand-in that keeps files in a local folder.
package com.google.android.gms.drive;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.io.File;

/**
 * The store is one folder: new File(context.getFilesDir(), "drive"), or the folder named by the
 * system property gms.drive.folder when it is set. Each file is ID.data (its contents) and
 * ID.meta (its serialized Metadata).
 */
public final class DriveApi {
    /** The system property that names the store folder. */
    public static final String FOLDER_PROPERTY = "gms.drive.folder";

    DriveApi() {
    }

    static File folder(Context context) {
        String setting = System.getProperty(FOLDER_PROPERTY);
        return setting != null && !setting.isEmpty() ? new File(setting) : new File(context.getFilesDir(), "drive");
    }

    static Status failure(String message) {
        return new Status(Status.INTERNAL_ERROR, message);
    }

    /** Empty contents to write into; fails when the client is not connected. */
    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        if (!client.isConnected()) {
            return new PendingResult<>(new DriveContentsResult(failure("client not connected"), null));
        }
        return new PendingResult<>(new DriveContentsResult(Status.SUCCESS, new DriveContents(new byte[0])));
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder();
    }

    public DriveFile getFile(GoogleApiClient client, DriveId id) {
        return new DriveFile(id);
    }

    public static final class DriveContentsResult {
        private final Status status;
        private final DriveContents contents;

        DriveContentsResult(Status status, DriveContents contents) {
            this.status = status;
            this.contents = contents;
        }

        public Status getStatus() {
            return status;
        }

        /** Null when the status is a failure. */
        public DriveContents getDriveContents() {
            return contents;
        }
    }

    public static final class MetadataBufferResult {
        private final Status status;
        private final MetadataBuffer buffer;

        MetadataBufferResult(Status status, MetadataBuffer buffer) {
            this.status = status;
            this.buffer = buffer;
        }

        public Status getStatus() {
            return status;
        }

        public MetadataBuffer getMetadataBuffer() {
            return buffer;
        }
    }
}
