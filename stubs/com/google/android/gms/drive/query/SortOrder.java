// Stand-in for Google Drive's SortOrder: stand-in that keeps files in a local folder.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.query.internal.FieldWithSortOrder;

import java.util.ArrayList;
import java.util.List;

/** Sorts applied in list order: the first decides, the next ones break ties. */
public final class SortOrder {
    final List<FieldWithSortOrder> sorts;

    /** The byte is ignored. */
    public SortOrder(List<FieldWithSortOrder> sorts, byte ignored) {
        this.sorts = new ArrayList<>(sorts);
    }

    /**
     * This builder lacks the library's addSort methods and build(); callers fill sortFields
     * directly.
     */
    public static final class Builder {
        /** The sorts, in order. */
        public final List<FieldWithSortOrder> sortFields = new ArrayList<>();
    }
}
