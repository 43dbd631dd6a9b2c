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
public final class b {
    /** The system property that names the store folder. */
    public static final String FOLDER_PROPERTY = "gms.drive.folder";

    b() {
    }

    static File folder(Context context) {
        String setting = System.getProperty(FOLDER_PROPERTY);
        return setting != null && !setting.isEmpty() ? new File(setting) : new File(context.getFilesDir(), "drive");
    }

    static Status failure(String message) {
        return new Status(Status.INTERNAL_ERROR, message);
    }

    /** newDriveContents: empty contents to write into; fails when the client is not connected. */
    public PendingResult<a> a(GoogleApiClient client) {
        if (!client.isConnected()) {
            return new PendingResult<>(new a(failure("client not connected"), null));
        }
        return new PendingResult<>(new a(Status.SUCCESS, new c(new byte[0])));
    }

    /** getRootFolder */
    public e b(GoogleApiClient client) {
        return new e();
    }

    /** getFile */
    public DriveFile a(GoogleApiClient client, DriveId id) {
        return new DriveFile(id);
    }

    /** Contents result. */
    public static final class a {
        private final Status status;
        private final c contents;

        a(Status status, c contents) {
            this.status = status;
            this.contents = contents;
        }

        /** getStatus */
        public Status b() {
            return status;
        }

        /** getDriveContents: null when the status is a failure. */
        public c c() {
            return contents;
        }
    }

    /** Metadata buffer result. */
    public static final class b_2 {
        private final Status status;
        private final MetadataBuffer buffer;

        b_2(Status status, MetadataBuffer buffer) {
            this.status = status;
            this.buffer = buffer;
        }

        /** getStatus */
        public Status b() {
            return status;
        }

        /** getMetadataBuffer */
        public MetadataBuffer c() {
            return buffer;
        }
    }
}
