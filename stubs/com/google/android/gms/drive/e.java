// Stand-in for Google Drive's DriveFolder (the root): stand-in that keeps files in a local folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.internal.ee;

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

public final class e {
    e() {
    }

    /** queryChildren: the matching files, none when nothing matches. */
    public PendingResult<b.b_2> a(GoogleApiClient client, Query query) {
        if (!client.isConnected()) {
            return new PendingResult<>(new b.b_2(b.failure("client not connected"), null));
        }
        File[] files = b.folder(client.context()).listFiles((dir, name) -> name.endsWith(".meta"));
        if (files == null) {
            return new PendingResult<>(new b.b_2(b.failure("folder not readable"), null));
        }
        List<Metadata> all = new ArrayList<>();
        for (File file : files) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                all.add((Metadata) in.readObject());
            } catch (IOException | ClassNotFoundException | ClassCastException unreadable) {
                // An unreadable entry is left out.
            }
        }
        return new PendingResult<>(new b.b_2(Status.SUCCESS, new MetadataBuffer(query.apply(all))));
    }

    /** createFile: stores the contents and the metadata, adding the id and the created date (now). */
    public PendingResult<a> a(GoogleApiClient client, j changeSet, c contents) {
        if (!client.isConnected()) {
            return new PendingResult<>(new a(b.failure("client not connected")));
        }
        DriveId id = new DriveId(UUID.randomUUID().toString());
        Metadata metadata = new Metadata(changeSet.metadata);
        metadata.b(ee.a, id);
        metadata.b(com.google.android.gms.drive.query.b.c, new Date());
        File folder = b.folder(client.context());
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
            return new PendingResult<>(new a(b.failure(ex.toString())));
        }
        return new PendingResult<>(new a(Status.SUCCESS));
    }

    /** File result. */
    public static final class a {
        private final Status status;

        a(Status status) {
            this.status = status;
        }

        /** getStatus */
        public Status b() {
            return status;
        }
    }
}
