// Stand-in for the achartengine chart library, written from this app's callers.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * XY series: an ordered list of (x, y) points.
 */
public class XYSeries {
    private final String title;
    private final List<Double> xValues = new ArrayList<Double>();
    private final List<Double> yValues = new ArrayList<Double>();

    public XYSeries(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /** Appends the point (x, y). */
    public void add(double x, double y) {
        xValues.add(x);
        yValues.add(y);
    }

    public int getItemCount() {
        return xValues.size();
    }

    public double getX(int index) {
        return xValues.get(index);
    }

    public double getY(int index) {
        return yValues.get(index);
    }

    /** Largest x value, or NaN when the series is empty. */
    public double getMaxX() {
        double max = Double.NaN;
        for (double x : xValues) {
            if (Double.isNaN(max) || x > max) {
                max = x;
            }
        }
        return max;
    }
}
