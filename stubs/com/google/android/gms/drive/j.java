// Stand-in for Google Drive's MetadataChangeSet: stand-in that keeps files in a local folder.
package com.google.android.gms.drive;

import java.util.HashMap;

/** The metadata a new file is created with. */
public final class j {
    final Metadata metadata;

    public j(Metadata bundle) {
        metadata = new Metadata(bundle);
    }

    /** Builder. */
    public static final class a {
        /** The metadata bundle. */
        public final Metadata a = new Metadata();
        /** Custom properties; null unless set. */
        public CustomPropertiesBuilder b;
    }

    /** Custom properties builder (name invented); this stand-in offers no way to add any. */
    public static final class CustomPropertiesBuilder {
        public HashMap<String, String> a() {
            return new HashMap<>();
        }
    }
}
