// Stand-in for the achartengine chart library, written from this app's callers.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bar chart: lays out the plot area inside the renderer margins, turns each series into pixel
 * points and draws one bar per point, then the x and y labels. Subclasses customize the drawing
 * by overriding drawSeries, drawBar, drawXLabels, drawYLabels and drawText.
 */
public class BarChart {
    /** Bar chart types. */
    public enum Type {
        /** Series drawn side by side. */
        DEFAULT,
        /** Series drawn over each other at the same x. */
        STACKED
    }

    /** Number of steps between the y labels built by draw. */
    private static final int Y_LABEL_STEPS = 10;
    private static final int LABEL_COLOR = Color.LTGRAY;
    private static final int GRID_COLOR = Color.argb(75, 200, 200, 200);

    /** Chart type. */
    protected final Type mType;
    protected final XYMultipleSeriesDataset mDataset;
    /** The renderer. */
    protected final XYMultipleSeriesRenderer mRenderer;

    /** Plot width in pixels and x range in units, from the last draw. */
    private float plotWidth;
    private double xUnits;

    public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
        this.mDataset = dataset;
        this.mRenderer = renderer;
        this.mType = type;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return mRenderer;
    }

    /**
     * Draws the chart into the rectangle at (x, y) with the given size. The plot area is that
     * rectangle minus the renderer margins.
     */
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        // The plot area here is the rectangle minus the margins only; the library's chart also
        // leaves room for a legend and draws one when the renderer's legend is shown, while this
        // stub never reads isShowLegend and never draws a legend.
        int[] margins = mRenderer.margins;
        int left = x + margins[1];
        int top = y + margins[0];
        int right = x + width - margins[3];
        int bottom = y + height - margins[2];

        double minX = mRenderer.getXAxisMin();
        double maxX = mRenderer.getXAxisMax();
        if (Double.isNaN(maxX)) {
            // Half a unit of padding after the last point, like the default minimum of 0.5
            // before x = 1.
            maxX = getDataMaxX() + 0.5;
        }
        if (!(maxX > minX)) {
            maxX = minX + 1;
        }
        double minY = mRenderer.getYAxisMin();
        double maxY = mRenderer.getYAxisMax();
        if (Double.isNaN(maxY)) {
            maxY = getDataMaxY();
        }
        if (!(maxY > minY)) {
            maxY = minY + 1;
        }

        plotWidth = right - left;
        xUnits = maxX - minX;
        double xPixelsPerUnit = (right - left) / (maxX - minX);
        double yPixelsPerUnit = (bottom - top) / (maxY - minY);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        if (mRenderer.isApplyBackgroundColor()) {
            paint.setColor(mRenderer.marginsColor);
            canvas.drawRect(x, y, x + width, y + height, paint);
            paint.setColor(mRenderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }

        List<Double> yLabels = new ArrayList<Double>();
        // This stub always builds eleven evenly spaced y labels; the library's renderer has its
        // own y label count setting, which this stub lacks.
        for (int step = 0; step <= Y_LABEL_STEPS; step++) {
            yLabels.add(minY + (maxY - minY) * step / Y_LABEL_STEPS);
        }
        if (mRenderer.isShowGridX()) {
            paint.setColor(GRID_COLOR);
            for (double label : yLabels) {
                float lineY = (float) (bottom - (label - minY) * yPixelsPerUnit);
                canvas.drawLine(left, lineY, right, lineY, paint);
            }
        }

        paint.setTextSize(mRenderer.labelsTextSize);
        int seriesCount = Math.min(mDataset.getSeriesCount(), mRenderer.getSeriesRendererCount());
        for (int seriesIndex = 0; seriesIndex < seriesCount; seriesIndex++) {
            List<Float> points = toPixelPoints(mDataset.getSeriesAt(seriesIndex), left, bottom,
                    xPixelsPerUnit, yPixelsPerUnit, minX, minY);
            if (!points.isEmpty()) {
                drawSeries(canvas, paint, points,
                        mRenderer.getSeriesRendererAt(seriesIndex), bottom, seriesIndex, 0);
            }
        }

        List<Double> xLabels = new ArrayList<Double>();
        for (int index = 0; index < mRenderer.xLabels; index++) {
            xLabels.add(mRenderer.xLabels == 1 ? minX : minX + (maxX - minX) * index / (mRenderer.xLabels - 1));
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(LABEL_COLOR);
        paint.setTextAlign(Paint.Align.CENTER);
        drawXLabels(xLabels, mRenderer.getXTextLabelLocations(), canvas, paint, left, top, bottom,
                xPixelsPerUnit, minX, maxX);

        Map<Integer, List<Double>> allYLabels = new HashMap<Integer, List<Double>>();
        allYLabels.put(0, yLabels);
        paint.setColor(LABEL_COLOR);
        drawYLabels(allYLabels, canvas, paint, 1, left, right, bottom,
                new double[]{yPixelsPerUnit}, new double[]{minY});
    }

    /** Converts a series to a flat x, y, x, y list of pixel positions in the plot area. */
    protected List<Float> toPixelPoints(XYSeries series, int left, int bottom,
            double xPixelsPerUnit, double yPixelsPerUnit, double minX, double minY) {
        List<Float> points = new ArrayList<Float>();
        for (int index = 0; index < series.getItemCount(); index++) {
            points.add((float) (left + (series.getX(index) - minX) * xPixelsPerUnit));
            points.add((float) (bottom - (series.getY(index) - minY) * yPixelsPerUnit));
        }
        return points;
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

    /**
     * Draws the x labels below the plot: the numeric labels, then the renderer's text labels at
     * the locations inside minX..maxX.
     */
    protected void drawXLabels(List<Double> xLabels, Double[] xTextLabelLocations, Canvas canvas,
            Paint paint, int left, int top, int bottom, double xPixelsPerUnit, double minX,
            double maxX) {
        float labelY = bottom + mRenderer.labelsTextSize * 4 / 3;
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.CENTER);
        for (double label : xLabels) {
            float labelX = (float) (left + (label - minX) * xPixelsPerUnit);
            drawText(canvas, getLabel(mRenderer.labelFormat, label), labelX, labelY, paint, mRenderer.xLabelsAngle);
        }
        for (Double location : xTextLabelLocations) {
            if (location < minX || location > maxX) {
                continue;
            }
            float labelX = (float) (left + (location - minX) * xPixelsPerUnit);
            drawText(canvas, mRenderer.getXTextLabel(location), labelX, labelY, paint, mRenderer.xLabelsAngle);
        }
        paint.setTextAlign(align);
    }

    /** Draws the y labels of each scale left of the plot. */
    protected void drawYLabels(Map<Integer, List<Double>> allYLabels, Canvas canvas, Paint paint,
            int maxScaleNumber, int left, int right, int bottom, double[] yPixelsPerUnit,
            double[] minY) {
        Paint.Align align = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int scale = 0; scale < maxScaleNumber; scale++) {
            List<Double> labels = allYLabels.get(scale);
            if (labels == null) {
                continue;
            }
            for (double label : labels) {
                float labelY = (float) (bottom - yPixelsPerUnit[scale] * (label - minY[scale]));
                drawText(canvas, getLabel(mRenderer.labelFormat, label), left - 4,
                        labelY + mRenderer.labelsTextSize / 3 - mRenderer.yLabelsVerticalPadding, paint,
                        mRenderer.yLabelsAngle);
            }
        }
        paint.setTextAlign(align);
    }

    /** Draws text at (x, y), rotated by extraAngle degrees around that point. */
    protected void drawText(Canvas canvas, String text, float x, float y, Paint paint,
            float extraAngle) {
        if (extraAngle != 0) {
            canvas.save();
            canvas.rotate(extraAngle, x, y);
            canvas.drawText(text, x, y, paint);
            canvas.restore();
        } else {
            canvas.drawText(text, x, y, paint);
        }
    }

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

    private double getDataMaxX() {
        double max = Double.NaN;
        for (int seriesIndex = 0; seriesIndex < mDataset.getSeriesCount(); seriesIndex++) {
            double seriesMax = mDataset.getSeriesAt(seriesIndex).getMaxX();
            if (Double.isNaN(max) || seriesMax > max) {
                max = seriesMax;
            }
        }
        return max;
    }

    private double getDataMaxY() {
        double max = Double.NaN;
        for (int seriesIndex = 0; seriesIndex < mDataset.getSeriesCount(); seriesIndex++) {
            XYSeries series = mDataset.getSeriesAt(seriesIndex);
            for (int index = 0; index < series.getItemCount(); index++) {
                if (Double.isNaN(max) || series.getY(index) > max) {
                    max = series.getY(index);
                }
            }
        }
        return max;
    }
}
