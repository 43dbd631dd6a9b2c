// Stand-in for the achartengine chart library, written from this app's callers.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;

/**
 * Bar chart: draws one bar per point of each series, from the x axis up to the point. Subclasses
 * customize the bars by overriding {@link #drawBar}.
 */
public class BarChart extends XYChart {
    /** Bar chart types. */
    public enum Type {
        /** Series drawn side by side. */
        DEFAULT,
        /** Series drawn over each other at the same x. */
        STACKED
    }

    /** Chart type. */
    protected final Type mType;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        super(dataset, renderer);
        this.mType = type;
    }

    /**
     * Half the width of one bar. Each x unit (or each point, if there are more points than
     * units) gets an equal slot of the plot width, and the bar plus its spacing barSpacing fills
     * the slot. Side-by-side series share the slot.
     */
    protected float getHalfBarWidth(int pointCount, int seriesCount) {
        double slots = Math.max(pointCount, xUnits);
        if (slots <= 0) {
            return 0f;
        }
        float halfWidth = (float) (plotWidth / slots / (2 * (1 + mRenderer.barSpacing)));
        if (mType != Type.STACKED && seriesCount > 1) {
            halfWidth /= seriesCount;
        }
        return halfWidth;
    }

    /**
     * Draws one series. points is a flat x, y, x, y list in pixels, yAxisValue the pixel y the
     * bars grow from, and startIndex the index in the series of the first point.
     */
    @Override
    public void drawSeries(Canvas canvas, Paint paint, List<Float> points,
            XYSeriesRenderer seriesRenderer, float yAxisValue, int seriesIndex, int startIndex) {
        int seriesCount = mDataset.getSeriesCount();
        float halfWidth = getHalfBarWidth(points.size() / 2, seriesCount);
        paint.setColor(seriesRenderer.getColor());
        paint.setStyle(Paint.Style.FILL);
        for (int index = 0; index + 1 < points.size(); index += 2) {
            float pointX = points.get(index);
            drawBar(canvas, pointX, yAxisValue, pointX, points.get(index + 1), halfWidth,
                    seriesCount, seriesIndex, paint);
        }
    }

    /** Draws one bar from yMin (the axis) to yMax, around xMin..xMax. */
    protected void drawBar(Canvas canvas, float xMin, float yMin, float xMax, float yMax,
            float halfDiffX, int seriesNr, int seriesIndex, Paint paint) {
        float barLeft;
        float barRight;
        if (mType == Type.STACKED) {
            barLeft = xMin - halfDiffX;
            barRight = xMax + halfDiffX;
        } else {
            barLeft = xMin - seriesNr * halfDiffX + seriesIndex * 2 * halfDiffX;
            barRight = barLeft + 2 * halfDiffX;
        }
        canvas.drawRect(barLeft, Math.min(yMin, yMax), barRight, Math.max(yMin, yMax), paint);
    }
}
