// Stand-in for the achartengine chart library, written from this app's callers.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.text.NumberFormat;

/**
 * Base of the charts: draws into a rectangle of a canvas.
 */
public abstract class AbstractChart {

    /** Draws the chart into the rectangle at (x, y) with the given size. */
    public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

    /** Label text for a value: the format if set, else plain digits for whole numbers. */
    protected String getLabel(NumberFormat format, double value) {
        if (format != null) {
            return format.format(value);
        }
        if (value == Math.rint(value) && !Double.isInfinite(value)) {
            return Long.toString((long) value);
        }
        return Double.toString(value);
    }
}
