// Stand-in for Google Drive's DriveId: stand-in that keeps files in a local folder.
package com.google.android.gms.drive;

import java.io.Serializable;

/** Names one stored file. */
public final class DriveId implements Serializable {
    private static final long serialVersionUID = 1L;

    final String id;

    DriveId(String id) {
        this.id = id;
    }
}
