// Stand-in for Google Drive's SearchableField: stand-in that keeps files in a local folder.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.metadata.c;
import com.google.android.gms.internal.ee;

public final class a {
    /** The title field. */
    public static final c<String> a = ee.G;

    private a() {
    }
}
