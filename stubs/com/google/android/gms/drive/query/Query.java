// Stand-in for Google Drive's Query: stand-in that keeps files in a local folder.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.query.internal.zzb;
import com.google.android.gms.drive.query.internal.zzf;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Files matching every filter, in the sort order (if any). */
public final class Query {
    private final List<zzb> filters;
    private final SortOrder order;

    private Query(List<zzb> filters, SortOrder order) {
        this.filters = new ArrayList<>(filters);
        this.order = order;
    }

    /** The files among the given ones that match, sorted. */
    public List<Metadata> apply(List<Metadata> files) {
        List<Metadata> found = new ArrayList<>();
        for (Metadata file : files) {
            if (filters.stream().allMatch(filter -> filter.matches(file))) {
                found.add(file);
            }
        }
        if (order != null) {
            Comparator<Metadata> comparator = (x, y) -> 0;
            for (zzf sort : order.sorts) {
                comparator = comparator.thenComparing(sort);
            }
            found.sort(comparator);
        }
        return found;
    }

    /** Builder. */
    public static final class a {
        private final List<zzb> filters = new ArrayList<>();
        /** The sort order; null for none. */
        public SortOrder b;

        /** addFilter */
        public a a(zzb filter) {
            filters.add(filter);
            return this;
        }

        /** build */
        public Query a() {
            return new Query(filters, b);
        }
    }
}
