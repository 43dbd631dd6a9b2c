/*
 * An achartengine bar chart that draws one rounded bar per value, coloured by that value, with an
 * icon and label under each bar and a caption above it. setValues, setIcons, setLabels and
 * setCaptions must run before drawing, and values is read by bar position. The library's
 * drawSeries calls drawBar for each point. Here the private drawBar records each bar's width,
 * pickColor advances colorIndex, and drawXLabels reads those widths to size the icons. The Y axis
 * always shows 0 to 10.
 */
package com.mirebex.ieatwell.app.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.mirebex.ieatwell.app.Preferences.PreferenceHelper;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;
import java.util.Map;

public final class BarChart extends org.achartengine.chart.BarChart {
    public Typeface typeface;
    public Context context;
    /**
     * Width in pixels of each bar, indexed by bar position. setValues allocates it with one slot
     * per value.
     */
    private int[] barWidths;
    private double[] values;
    private String[] labels;
    private Bitmap[] icons;
    private String[] captions;
    /**
     * Position of the next bar within the series being drawn. drawSeries resets it to 0 and
     * pickColor advances it once per bar.
     */
    private int colorIndex =0;

    public int[] colors = new int[]{Color.rgb(255, 43, 6), Color.rgb(255, 144, 4), Color.rgb(154, 212, 61)};
    public BarChart(XYMultipleSeriesDataset dataset,XYMultipleSeriesRenderer renderer,org.achartengine.chart.BarChart.Type type) {
        super(dataset,renderer,type);
    }

    private void drawBar(Canvas canvas,float firstPoint, float top, float secondPoint, float bottom, Paint paint){
        paint.setStrokeWidth(2.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.rgb(255,255,255));
        paint.setAntiAlias(true);

        this.mRenderer.isApplyBackgroundColor();

        this.mRenderer.getBackgroundColor();

        // The outline runs from the top margin down to the bottom, while the fill starts at the bar's
        // own top.
        RectF outline = new RectF(Math.round(firstPoint),(float) this.mRenderer.margins[0],Math.round(secondPoint),Math.round(bottom));
        canvas.drawRoundRect(outline,6f,6f,paint);
        // The width is stored before pickColor runs, because pickColor increments colorIndex.
        // Swapping these steps would file each width one slot late.
        barWidths[colorIndex] = (int) Math.ceil(secondPoint - firstPoint);

        paint.setStyle(Paint.Style.FILL);

        paint.setAntiAlias(false);

        paint.setColor(pickColor());
        paint.setTypeface(this.typeface);
        RectF bar = new RectF(Math.round(firstPoint),Math.round(top),Math.round(secondPoint),Math.round(bottom));
        canvas.drawRoundRect(bar,6f,6f,paint);
    }

    /**
     * Chooses the bitmap shown under bar index and how much shorter it is than icons[3]. The "now"
     * label or a positive value gets icons[4]; everything else gets icons[1]. Any exception while
     * reading values, such as an index past its end, is caught and the value counts as 0.
     */
    private Object[] getBarIcon(int index, String labelPart) {
        Bitmap bitmap = this.icons[3];
        double value;
        try {
            if (this.colorIndex >= 0) {
                value = this.values[index];
            } else {
                value = 0.0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            value = 0.0;
        }
        Bitmap icon = (labelPart.compareTo("now") == 0 || value > 0.0) ? this.icons[4] : this.icons[1];
        Object[] result = new Object[2];
        result[0] = icon;
        result[1] = bitmap.getHeight() - icon.getHeight();
        return result;
    }

    /**
     * Applies the same rule as getBarIcon to the label text colour: the fixed rgb colour for "now"
     * or a positive value, dark grey otherwise.
     */
    private int getBarColor(int index, String labelPart) {
        double value;
        try {
            if (this.colorIndex >= 0) {
                value = this.values[index];
            } else {
                value = 0.0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            value = 0.0;
        }
        return (labelPart.compareTo("now") == 0 || value > 0.0) ? Color.rgb(153, 212, 44) : Color.DKGRAY;
    }

    /**
     * Returns the fill for the current bar from values[colorIndex], then moves colorIndex on, so
     * it must be called exactly once per bar. A missing value counts as 0 and lands in colors[0];
     * a value of 0.5 gives colors[1].
     */
    private int pickColor() {
        double value = 0.0;
        try {
            if (this.colorIndex >= 0) {
                value = this.values[this.colorIndex];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.colorIndex++;
        // Bands, as the banner's: 0.7 and above gives colors[2], 0.45 up to 0.7 gives colors[1],
        // below 0.45 gives colors[0].
        return value >= 0.7 ? this.colors[2] : (value >= 0.45 && value < 0.7) ? this.colors[1] : this.colors[0];
    }

    @Override
    protected final void drawBar(Canvas canvas, float firstPoint, float firstY, float secondPoint, float secondY, float halfWidth, int seriesCount, int seriesIndex, Paint paint) {
        this.mDataset.getSeriesAt(seriesIndex);
        if (this.mType == org.achartengine.chart.BarChart.Type.STACKED) {
            drawBar(canvas, firstPoint - halfWidth, secondY, secondPoint + halfWidth, firstY, paint);
        } else {
            float left = (firstPoint - (((float) seriesCount) * halfWidth)) + (((float) seriesIndex) * (2.0f * halfWidth));
            drawBar(canvas, left, secondY, (2.0f * halfWidth) + left, firstY, paint);
        }
    }

    @Override
    public final void drawSeries(Canvas canvas, Paint paint, List<Float> list, XYSeriesRenderer renderer, float yAxisValue, int seriesIndex, int startIndex) {
        // Each series restarts at values[0]. Without this reset, colorIndex would keep growing
        // across series and the barWidths writes would run past the array.
        this.colorIndex = 0;

        super.drawSeries(canvas, paint, list, renderer, yAxisValue, seriesIndex, startIndex);
    }

    @Override
    protected final void drawXLabels(List<Double> list, Double[] labelLocations, Canvas canvas, Paint paint, int left, int top, int bottom, double pixelsPerUnit, double minX, double maxX) {
        int length = labelLocations.length;
        int height = this.icons[4].getHeight() - this.icons[0].getHeight();
        for (int i = 0; i < length; i++) {
            double doubleValue = labelLocations[i].doubleValue();
            float f = (float) (((double) left) + ((doubleValue - minX) * pixelsPerUnit));
            String[] split = getRenderer().getXTextLabel(doubleValue).split("-");
            String label = this.labels[((int) doubleValue) - 1];
            String labelPart = split[1];
            Object[] barIcon = getBarIcon(((int) doubleValue) - 1, labelPart);
            Bitmap bitmap = (Bitmap) barIcon[0];
            Integer iconOffset = (Integer) barIcon[1];
            int barWidth = this.barWidths[((int) doubleValue) - 1];
            // The offset is icons[4]'s height minus icons[0]'s height, less the chosen icon's
            // shortfall from icons[3]. For example, heights of 60 and 40 with no shortfall give 20
            // - 0 = 20.
            int offset = height - iconOffset.intValue();
            int margin = this.mRenderer.margins[0];
            // The icon is drawn as wide as its bar and centred on the tick. It runs from offset
            // above bottom down to barWidth below bottom, and both edges are moved down by half
            // the top margin.
            Rect rect = new Rect((int) f - (barWidth / 2), (bottom - offset) + (margin / 2), ((int) f) + (barWidth / 2), barWidth + bottom + (margin / 2));
            canvas.drawBitmap(bitmap, null, rect, paint);
            paint.setColor(getBarColor(((int) doubleValue) - 1, labelPart));
            paint.setTypeface(this.typeface);
            drawText(canvas, label, (label.length() / 3) + rect.exactCenterX(), rect.exactCenterY() + ((float) (offset / 2)) + (this.mRenderer.labelsTextSize / 3.0f), paint, this.mRenderer.xLabelsAngle);
            paint.setColor(Color.DKGRAY);
            // Captions sit 10 pixels above the chart's top edge.
            drawText(canvas, this.captions[((int) doubleValue) - 1], f, (float) (top - 10), paint, this.mRenderer.xLabelsAngle);
        }
    }

    @Override
    protected final void drawYLabels(Map<Integer, List<Double>> map, Canvas canvas, Paint paint, int scaleCount, int left, int right, int bottom, double[] pixelsPerUnit, double[] minY) {
        paint.setTypeface(this.typeface);
        paint.setColor(Color.DKGRAY);
        PreferenceManager.getDefaultSharedPreferences(this.context);
        Integer range = 10;
        int value = 0;
        for (int i = 0; i <= range.intValue(); i++) {
            float f = (float) (((double) bottom) - (pixelsPerUnit[0] * (((double) value) - minY[0])));
            String label = getLabel(this.mRenderer.labelFormat, value);
            // The string from getLabel must parse as an int, or parseInt throws. It is then
            // reformatted in the locale from PreferenceHelper.
            String format = String.format(PreferenceHelper.getLocale(this.context), "%d", Integer.parseInt(label));
            float textSize = this.mRenderer.labelsTextSize;
            // Moves the text left by a quarter of the text size for each character past the first,
            // so wider numbers start further left.
            drawText(canvas, format, (float) ((left - 10) - (0.25f * textSize * ((float) (label.length() - 1)))), (f - this.mRenderer.yLabelsVerticalPadding) + (textSize / 2.0f), paint, this.mRenderer.yLabelsAngle);
            // each label step is a tenth of the range
            value = (int) (((double) value) + (((double) range.intValue()) * 0.1d));
        }
    }

    public final void setValues(double[] values){
        // Clones the array and allocates barWidths to match. This must be called before any
        // drawing, and again whenever the bar count changes.
        this.values = values.clone();
        this.barWidths = new int[this.values.length];
    }

    public final void setIcons(Bitmap[] icons){
        // The drawing code reads indices 0, 1, 3 and 4, so at least five bitmaps are needed.
        this.icons = icons.clone();
    }
    public final void setLabels(String[] labels){
        this.labels = labels.clone();
    }
    public final void setCaptions(String[] labels){
        this.captions = labels.clone();
    }
}
