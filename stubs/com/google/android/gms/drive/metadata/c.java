// Stand-in for Google Drive's SearchableMetadataField: stand-in that keeps files in a local folder.
package com.google.android.gms.drive.metadata;

/** A field queries can filter on. */
public final class c<T> extends MetadataField<T> {
    public c(String name) {
        super(name);
    }
}
