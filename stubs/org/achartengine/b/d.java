// Stand-in for the achartengine chart library, written from this app's callers.
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Dataset holding several XY series, drawn in the order they were added.
 */
public class d {
    private final List<e> series = new ArrayList<e>();

    /** Removes all series. */
    public void a() {
        series.clear();
    }

    /** Adds a series after the existing ones. */
    public void a(e xySeries) {
        series.add(xySeries);
    }

    /** Returns the series at the given index. */
    public e a(int index) {
        return series.get(index);
    }

    public int getSeriesCount() {
        return series.size();
    }
}
