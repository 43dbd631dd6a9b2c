// Stand-in for Google Drive's SearchableField: stand-in that keeps files in a local folder.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.metadata.SearchableMetadataField;
import com.google.android.gms.internal.MetadataFields;

public final class SearchableField {
    public static final SearchableMetadataField<String> TITLE = MetadataFields.TITLE;

    private SearchableField() {
    }
}
