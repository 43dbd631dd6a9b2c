// Stand-in for Google Drive's SortableMetadataField: stand-in that keeps files in a local folder.
package com.google.android.gms.drive.metadata;

/** A field queries can sort on. */
public final class SortableMetadataField<T> extends MetadataField<T> {
    public SortableMetadataField(String name) {
        super(name);
    }
}
