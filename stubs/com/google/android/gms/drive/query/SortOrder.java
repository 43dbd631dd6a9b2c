// Stand-in for Google Drive's SortOrder: stand-in that keeps files in a local folder.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.query.internal.zzf;

import java.util.ArrayList;
import java.util.List;

/** Sorts applied in list order: the first decides, the next ones break ties. */
public final class SortOrder {
    final List<zzf> sorts;

    /** The byte is ignored. */
    public SortOrder(List<zzf> sorts, byte ignored) {
        this.sorts = new ArrayList<>(sorts);
    }

    /** Builder. */
    public static final class a {
        /** The sorts, in order. */
        public final List<zzf> a = new ArrayList<>();
    }
}
