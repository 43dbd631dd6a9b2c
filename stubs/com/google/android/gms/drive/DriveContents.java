// Stand-in for Google Drive's DriveContents: stand-in that keeps files in a local folder.
package com.google.android.gms.drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** A file's bytes: read what was stored, or write new ones (kept in memory until the file is created). */
public final class DriveContents {
    private final byte[] stored;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    DriveContents(byte[] stored) {
        this.stored = stored;
    }

    public OutputStream getOutputStream() {
        return written;
    }

    public InputStream getInputStream() {
        return new ByteArrayInputStream(stored);
    }

    byte[] writtenBytes() {
        return written.toByteArray();
    }
}
