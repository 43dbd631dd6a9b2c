// Stand-in for Google Drive's SearchableMetadataField: stand-in that keeps files in a local folder.
package com.google.android.gms.drive.metadata;

/** A field queries can filter on. */
public final class SearchableMetadataField<T> extends MetadataField<T> {
    public SearchableMetadataField(String name) {
        super(name);
    }
}
