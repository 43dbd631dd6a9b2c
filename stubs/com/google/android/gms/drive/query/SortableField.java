// Stand-in for Google Drive's SortableField: stand-in that keeps files in a local folder.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.metadata.SortableMetadataField;

import java.util.Date;

public final class SortableField {
    /** The created date field, set to now when a file is created. */
    public static final SortableMetadataField<Date> CREATED_DATE = new SortableMetadataField<>("createdDate");

    private SortableField() {
    }
}
