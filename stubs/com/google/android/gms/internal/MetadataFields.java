// Stand-in for Google Drive's metadata fields (MetadataFields, name invented): stand-in that keeps files in a local folder.
package com.google.android.gms.internal;

import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.metadata.MetadataField;
import com.google.android.gms.drive.metadata.SearchableMetadataField;

import java.util.Map;

public final class MetadataFields {
    /** The file's id, set when the file is created. */
    public static final MetadataField<DriveId> DRIVE_ID = new MetadataField<>("driveId");
    public static final MetadataField<Map<String, String>> CUSTOM_PROPERTIES = new MetadataField<>("customProperties");
    public static final MetadataField<String> MIME_TYPE = new MetadataField<>("mimeType");
    /** Starred (the app sets it to true); stored under the name "flag", not otherwise interpreted. */
    public static final MetadataField<Boolean> STARRED = new MetadataField<>("flag");
    public static final SearchableMetadataField<String> TITLE = new SearchableMetadataField<>("title");

    private MetadataFields() {
    }
}
