// Stand-in for Google Drive's DriveContents: stand-in that keeps files in a local folder.
package com.google.android.gms.drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** A file's bytes: read what was stored, or write new ones (kept in memory until the file is created). */
public final class c {
    private final byte[] stored;
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    c(byte[] stored) {
        this.stored = stored;
    }

    /** getOutputStream */
    public OutputStream c() {
        return written;
    }

    /** getInputStream */
    public InputStream b() {
        return new ByteArrayInputStream(stored);
    }

    byte[] writtenBytes() {
        return written.toByteArray();
    }
}
