// Stand-in for Google Drive's Metadata, also standing for its MetadataBundle: stand-in that keeps files in a local folder.
package com.google.android.gms.drive;

import com.google.android.gms.drive.metadata.MetadataField;

import java.io.Serializable;
import java.util.LinkedHashMap;

/** Field values by field name; serialized as a stored file's metadata. Values must be Serializable. */
public final class Metadata implements Serializable {
    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, Object> values;

    public Metadata() {
        values = new LinkedHashMap<>();
    }

    Metadata(Metadata copied) {
        values = new LinkedHashMap<>(copied.values);
    }

    /** The field's value, or null when it has none. */
    @SuppressWarnings("unchecked")
    public <T> T get(MetadataField<T> field) {
        return (T) values.get(field.getName());
    }

    /** Sets the field's value. */
    public <T> void put(MetadataField<T> field, T value) {
        // The library's Metadata has no setter; this one also serves as the bundle a change set is
        // built from.
        values.put(field.getName(), value);
    }
}
