// Stand-in for Google Drive's MetadataChangeSet: stand-in that keeps files in a local folder.
package com.google.android.gms.drive;

import java.util.HashMap;

/** The metadata a new file is created with. */
public final class MetadataChangeSet {
    final Metadata metadata;

    public MetadataChangeSet(Metadata bundle) {
        metadata = new Metadata(bundle);
    }

    /**
     * This builder has no setters or build(), unlike the library's; callers fill bundle directly.
     */
    public static final class Builder {
        /** The metadata bundle. */
        public final Metadata bundle = new Metadata();
        /** Custom properties; null unless set. */
        public CustomPropertiesBuilder customPropertiesBuilder;
    }

    /** Custom properties builder (name invented); this stand-in offers no way to add any. */
    public static final class CustomPropertiesBuilder {
        public HashMap<String, String> build() {
            return new HashMap<>();
        }
    }
}
