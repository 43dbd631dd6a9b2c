// Stand-in for Google Drive's Query: stand-in that keeps files in a local folder.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.query.internal.ComparisonFilter;
import com.google.android.gms.drive.query.internal.FieldWithSortOrder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Files matching every filter, in the sort order (if any). */
public final class Query {
    private final List<ComparisonFilter> filters;
    private final SortOrder order;

    private Query(List<ComparisonFilter> filters, SortOrder order) {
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
            for (FieldWithSortOrder sort : order.sorts) {
                comparator = comparator.thenComparing(sort);
            }
            found.sort(comparator);
        }
        return found;
    }

    public static final class Builder {
        private final List<ComparisonFilter> filters = new ArrayList<>();
        /** The sort order; null for none. */
        public SortOrder sortOrder;

        public Builder addFilter(ComparisonFilter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(filters, sortOrder);
        }
    }
}
