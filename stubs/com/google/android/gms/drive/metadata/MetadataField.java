// Stand-in for Google Drive's MetadataField: stand-in that keeps files in a local folder.
package com.google.android.gms.drive.metadata;

/** A metadata field, known by its name; T is the type of its value. */
public class MetadataField<T> {
    private final String name;

    public MetadataField(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }
}
