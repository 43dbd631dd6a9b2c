// Stand-in for Google Drive's Drive (the Drive entry point): stand-in that keeps files in a local folder.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.io.File;

public final class Drive {
    /** The Drive API: connecting succeeds when the local folder exists or can be made. */
    public static final Api API = new Api(context -> {
        File folder = com.google.android.gms.drive.DriveApi.folder(context);
        return folder.isDirectory() || folder.mkdirs();
    });
    /** The Drive file scope (recorded only). */
    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
    public static final DriveApi DriveApi = new DriveApi();

    private Drive() {
    }
}
