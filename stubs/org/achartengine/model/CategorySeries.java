// Stand-in for the achartengine chart library, written from this app's callers.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Category series: a titled list of values, one per category.
 */
public class CategorySeries {
    private final String title;
    private final List<Double> values = new ArrayList<Double>();

    public CategorySeries(String title) {
        this.title = title;
    }

    /** Removes all values. */
    public void clear() {
        values.clear();
    }

    /** Appends a value as the next category. */
    public void add(double value) {
        values.add(value);
    }

    /** Returns the values as an XY series with x = 1..n and y = the values. */
    public XYSeries toXYSeries() {
        XYSeries series = new XYSeries(title);
        for (int index = 0; index < values.size(); index++) {
            series.add(index + 1, values.get(index));
        }
        return series;
    }
}
