// Stand-in for Google Drive's metadata fields: stand-in that keeps files in a local folder.
package com.google.android.gms.internal;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.MetadataField;
import com.google.android.gms.drive.metadata.c;

import java.util.Map;

public final class ee {
    /** The file's id, set when the file is created. */
    public static final MetadataField<DriveId> a = new MetadataField<>("driveId");
    /** Custom properties. */
    public static final MetadataField<Map<String, String>> c = new MetadataField<>("customProperties");
    /** MIME type. */
    public static final MetadataField<String> x = new MetadataField<>("mimeType");
    /** A boolean flag the app sets to true; stored, not otherwise interpreted. */
    public static final MetadataField<Boolean> E = new MetadataField<>("flag");
    /** Title. */
    public static final c<String> G = new c<>("title");

    private ee() {
    }
}
