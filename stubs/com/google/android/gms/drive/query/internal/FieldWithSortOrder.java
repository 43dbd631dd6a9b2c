// Stand-in for Google Drive's FieldWithSortOrder: stand-in that keeps files in a local folder.
package com.google.android.gms.drive.query.internal;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.MetadataField;

import java.util.Comparator;

/** A sort on one field, descending (most recent first for dates); files without a value go last. */
public final class FieldWithSortOrder implements Comparator<Metadata> {
    private final MetadataField<Object> field;

    /**
     * Takes no direction and always sorts descending, whereas the library's also takes an
     * ascending flag.
     */
    public FieldWithSortOrder(String fieldName) {
        field = new MetadataField<>(fieldName);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public int compare(Metadata x, Metadata y) {
        Comparable left = (Comparable) x.get(field);
        Comparable right = (Comparable) y.get(field);
        if (left == null || right == null) {
            return left == right ? 0 : left == null ? 1 : -1;
        }
        return right.compareTo(left);
    }
}
