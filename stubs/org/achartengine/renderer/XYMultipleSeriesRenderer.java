// Stand-in for the achartengine chart library, written from this app's callers.
package org.achartengine.renderer;

import android.graphics.Color;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Renderer for a chart with several series: axis ranges, x text labels, margins and label styling.
 * This stand-in supports a single y scale, scale 0. The library keeps these settings in private
 * fields behind setters (setLabelsTextSize, setMarginsColor, ...); the callers assign them
 * directly.
 */
public class XYMultipleSeriesRenderer {
    /** Label text size. */
    public float labelsTextSize = 10f;
    /** Color of the area outside the plot (the margins). */
    public int marginsColor = Color.TRANSPARENT;
    /** Background color of the plot area. */
    public int backgroundColor = Color.BLACK;
    /** Space between bars, as a fraction of the bar width. */
    public double barSpacing = 0;
    /** Whether to show the legend. */
    public boolean showLegend = true;
    /** Whether to draw grid lines at the y labels. */
    public boolean showGridX = false;
    /** Margins in pixels: top, left, bottom, right. */
    public int[] margins = new int[]{20, 30, 10, 20};
    /** Whether the background and margins colors are painted. */
    public boolean applyBackgroundColor = false;
    /** Number of numeric x labels. */
    public int xLabels = 5;
    /** Rotation angle of the x labels, in degrees. */
    public float xLabelsAngle = 0f;
    /** Rotation angle of the y labels, in degrees. */
    public float yLabelsAngle = 0f;
    /** Format for numeric labels, or null for the default. */
    public NumberFormat labelFormat;
    /** Vertical padding of the y labels. */
    public float yLabelsVerticalPadding = 0f;

    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    /**
     * In this stub the x minimum is fixed at 0.5 and the y minimum at 0, with no setters; the
     * library's renderer lets callers set both and otherwise takes them from the data.
     */
    private final double minX = 0.5;
    private double maxX = Double.NaN;
    private final double minY = 0;
    private double maxY = Double.NaN;

    /** Adds the renderer for the next series. */
    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    /** Adds a text label shown at x on the x axis. */
    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    /** Returns the x text label at x, or null when there is none. */
    public String getXTextLabel(Double x) {
        return xTextLabels.get(x);
    }

    /** Removes all x text labels. */
    public void clearXTextLabels() {
        xTextLabels.clear();
    }

    /** Returns the x text label locations in ascending order. */
    public Double[] getXTextLabelLocations() {
        return xTextLabels.keySet().toArray(new Double[0]);
    }

    /** Sets the maximum x value of the given scale. */
    public void setXAxisMax(double max, int scale) {
        checkScale(scale);
        maxX = max;
    }

    /** Sets the maximum y value of the given scale. */
    public void setYAxisMax(double max, int scale) {
        checkScale(scale);
        maxY = max;
    }

    public double getXAxisMin() {
        return minX;
    }

    /** Maximum x value, or NaN when it was not set. */
    public double getXAxisMax() {
        return maxX;
    }

    public double getYAxisMin() {
        return minY;
    }

    /** Maximum y value, or NaN when it was not set. */
    public double getYAxisMax() {
        return maxY;
    }

    /** Whether the legend is shown. */
    public boolean isShowLegend() {
        return showLegend;
    }

    /** Whether grid lines are drawn at the y labels. */
    public boolean isShowGridX() {
        return showGridX;
    }

    /**
     * Whether the background and margins colors are painted.
     */
    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    /** Background color of the plot area. */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    private static void checkScale(int scale) {
        // Any scale but 0 throws in this stub; the library's renderer keeps axis ranges for each
        // of its scales.
        if (scale != 0) {
            throw new IllegalArgumentException("Only scale 0 is supported, got " + scale);
        }
    }
}
