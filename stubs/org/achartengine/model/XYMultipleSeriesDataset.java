// Stand-in for the achartengine chart library, written from this app's callers.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Dataset holding several XY series, drawn in the order they were added.
 */
public class XYMultipleSeriesDataset {
    private final List<XYSeries> series = new ArrayList<XYSeries>();

    /** Removes all series. */
    public void clear() {
        series.clear();
    }

    /** Adds a series after the existing ones. */
    public void addSeries(XYSeries xySeries) {
        series.add(xySeries);
    }

    /** Returns the series at the given index. */
    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }

    public int getSeriesCount() {
        return series.size();
    }
}
