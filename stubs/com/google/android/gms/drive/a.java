// Stand-in for Google Drive (the Drive entry point): stand-in that keeps files in a local folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class a {
    /** The Drive API: connecting succeeds when the local folder exists or can be made. */
    public static final Api f = new Api(context -> {
        File folder = com.google.android.gms.drive.b.folder(context);
        return folder.isDirectory() || folder.mkdirs();
    });
    /** The Drive file scope (recorded only). */
    public static final Scope b = new Scope("https://www.googleapis.com/auth/drive.file");
    /** The Drive API object. */
    public static final com.google.android.gms.drive.b h = new com.google.android.gms.drive.b();

    private a() {
    }
}
