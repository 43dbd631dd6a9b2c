// Stand-in for Google Drive's ComparisonFilter: stand-in that keeps files in a local folder.
package com.google.android.gms.drive.query.internal;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.metadata.SearchableMetadataField;

/** Keeps the files whose value of the field compares to the value by the operator. */
public final class ComparisonFilter {
    private final Operator operator;
    private final SearchableMetadataField<?> field;
    private final Object value;

    public ComparisonFilter(Operator operator, SearchableMetadataField<?> field, Object value) {
        this.operator = operator;
        this.field = field;
        this.value = value;
    }

    public boolean matches(Metadata file) {
        return operator.matches(file.get(field), value);
    }
}
