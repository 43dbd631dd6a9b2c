// Stand-in for Google Drive's DriveFolder (the root): stand-in that keeps files in a local folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.internal.MetadataFields;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class DriveFolder {
    DriveFolder() {
    }

    /** The matching files, none when nothing matches. */
    public PendingResult<DriveApi.MetadataBufferResult> queryChildren(GoogleApiClient client, Query query) {
        if (!client.isConnected()) {
            return new PendingResult<>(new DriveApi.MetadataBufferResult(DriveApi.failure("client not connected"), null));
        }
        // Every stored file's metadata is read here, and the query is filtered and sorted in
        // memory, whereas the library runs the query in the service.
        File[] files = DriveApi.folder(client.context()).listFiles((dir, name) -> name.endsWith(".meta"));
        if (files == null) {
            return new PendingResult<>(new DriveApi.MetadataBufferResult(DriveApi.failure("folder not readable"), null));
        }
        List<Metadata> all = new ArrayList<>();
        for (File file : files) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                all.add((Metadata) in.readObject());
            } catch (IOException | ClassNotFoundException | ClassCastException unreadable) {
                // An unreadable entry is left out.
            }
        }
        return new PendingResult<>(new DriveApi.MetadataBufferResult(Status.SUCCESS, new MetadataBuffer(query.apply(all))));
    }

    /** Stores the contents and the metadata, adding the id and the created date (now). */
    public PendingResult<DriveFileResult> createFile(GoogleApiClient client, MetadataChangeSet changeSet, DriveContents contents) {
        if (!client.isConnected()) {
            return new PendingResult<>(new DriveFileResult(DriveApi.failure("client not connected")));
        }
        DriveId id = new DriveId(UUID.randomUUID().toString());
        Metadata metadata = new Metadata(changeSet.metadata);
        metadata.put(MetadataFields.DRIVE_ID, id);
        // The date comes from this device's clock at creation, whereas in the library the service
        // assigns it.
        metadata.put(com.google.android.gms.drive.query.SortableField.CREATED_DATE, new Date());
        File folder = DriveApi.folder(client.context());
        File data = new File(folder, id.id + ".data");
        File meta = new File(folder, id.id + ".meta");
        try {
            try (FileOutputStream out = new FileOutputStream(data)) {
                out.write(contents.writtenBytes());
            }
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(meta))) {
                out.writeObject(metadata);
            }
        } catch (IOException ex) {
            data.delete();
            meta.delete();
            return new PendingResult<>(new DriveFileResult(DriveApi.failure(ex.toString())));
        }
        return new PendingResult<>(new DriveFileResult(Status.SUCCESS));
    }

    /** The created file's result (this stand-in's has no DriveFile). */
    public static final class DriveFileResult {
        private final Status status;

        DriveFileResult(Status status) {
            this.status = status;
        }

        public Status getStatus() {
            return status;
        }
    }
}
