/*
 * An achartengine bar chart subclass that draws a polyline instead of bars. Its drawBar override
 * paints nothing: through drawSegment it records first-series widths and advances colorIndex.
 * After the library's drawSeries, the override joins the series points with thick lines, white for
 * series 0 and colors[1] for the others. X labels are text and captions only, and the Y axis has
 * eleven fixed steps whose top depends on the weight unit setting. The setters must run before
 * drawing.
 */
package com.mirebex.ieatwell.app.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import com.mirebex.ieatwell.app.Preferences.PreferenceHelper;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.List;
import java.util.Map;

public final class LineChart extends org.achartengine.chart.BarChart {
    public Typeface typeface;
    public Context context;
    private int[] barWidths;
    private double[] values;
    private String[] labels;
    private Bitmap[] icons;
    private String[] captions;
    private int colorIndex =0;

    public int[] colors = new int[]{Color.rgb(255, 43, 6), Color.rgb(255, 144, 4), Color.rgb(154, 212, 61)};
    public LineChart(XYMultipleSeriesDataset dataset,XYMultipleSeriesRenderer renderer,org.achartengine.chart.BarChart.Type type) {
        super(dataset,renderer,type);
    }

    /**
     * Paints nothing. It sets up the paint, stores the bar width for series 0, and advances
     * colorIndex through pickColor. drawSeries replaces the colour it leaves on paint before the
     * lines are drawn.
     */
    private void drawSegment(float firstPoint, float secondPoint, int seriesIndex, Paint paint){
        paint.setStrokeWidth(2.0f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if(seriesIndex == 0)
            paint.setColor(Color.rgb(255,255,255));
        else
            paint.setColor(colors[1]);
        paint.setAntiAlias(true);

        this.mRenderer.isApplyBackgroundColor();

        this.mRenderer.getBackgroundColor();

        // Only series 0 writes widths, so barWidths reflects the first series.
        if(seriesIndex == 0)
            barWidths[colorIndex] = (int) Math.ceil(secondPoint - firstPoint);

        paint.setStyle(Paint.Style.FILL);

        paint.setAntiAlias(false);

        paint.setColor(pickColor());
        paint.setTypeface(this.typeface);
    }

    /**
     * Picks icons[4] for "now" or a positive value and icons[1] otherwise, and returns the icon
     * with its height shortfall from icons[3]. drawXLabels uses only the shortfall, to move the
     * label down.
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
        PreferenceManager.getDefaultSharedPreferences(this.context);
        // 10 / 10.0 is 1.0, so percent is value × 100. Tracing the choice: 0.8 gives 80 and
        // colors[2]; 0.6 gives 60, passes the second test and gives colors[1]; 0.3 gives
        // colors[0].
        Double percent = Double.valueOf((value / (10 / 10.0)) * 100.0);
        return percent > 75.0 ? this.colors[2] : (percent >= 51.0 && value <= 75.0) ? this.colors[1] : this.colors[0];
    }

    @Override
    protected final void drawBar(Canvas canvas, float firstPoint, float firstY, float secondPoint, float secondY, float halfWidth
            , int seriesCount, int seriesIndex, Paint paint) {
        this.mDataset.getSeriesAt(seriesIndex);
        if (this.mType == org.achartengine.chart.BarChart.Type.STACKED) {
            drawSegment(firstPoint-halfWidth, secondPoint+halfWidth, seriesIndex,paint);
        } else {
            float left = (firstPoint - (((float) seriesCount) * halfWidth)) + (((float) seriesIndex) * (2.0f * halfWidth));
            drawSegment(left, (2.0f * halfWidth) + left, seriesIndex,paint);
        }
    }

    @Override
    public final void drawSeries(Canvas canvas, Paint paint, List<Float> list, XYSeriesRenderer renderer, float yAxisValue, int seriesIndex, int startIndex) {
        this.colorIndex = 0;

        // The library pass runs drawBar for each point, which only updates widths and colorIndex.
        // The visible line is drawn below from the screen coordinates in list.
        super.drawSeries(canvas, paint, list, renderer, yAxisValue, seriesIndex, startIndex);
        int size = list.size();
        paint.setStrokeWidth(8.0f);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        if(seriesIndex == 0)
            paint.setColor(Color.rgb(255,255,255));
        else
            paint.setColor(this.colors[1]);
        paint.setAntiAlias(true);
        int i = 0;
        // points are stored as x, y pairs; connect each point to the next one
        while (i < size) {
            // The list must hold an even number of entries. An odd size makes the i + 1 read
            // throw.
            float x = list.get(i).floatValue();
            float y = list.get(i + 1).floatValue();
            // With size 6 (three points), i = 0 and i = 2 each draw a segment to the next point,
            // and i = 4 draws none. The i + 2 test is already implied by the i + 3 test.
            boolean hasNext = i + 3 < size && i + 2 < size;
            if (hasNext) {
                canvas.drawLine(x, y, list.get(i + 2).floatValue(), list.get(i + 3).floatValue(),paint);
            }
            i += 2;
        }

    }

    @Override
    protected final void drawXLabels(List<Double> list, Double[] labelLocations, Canvas canvas, Paint paint, int left, int top, int bottom, double pixelsPerUnit, double minX, double maxX) {
        int length = labelLocations.length;
        int height = this.icons[4].getHeight() - this.icons[0].getHeight();
        for (int i = 0; i < length; i++) {
            double doubleValue = labelLocations[i].doubleValue();
            float f = (float) (((double) left) + ((doubleValue - minX) * pixelsPerUnit)) - 10.0f;
            String[] split = getRenderer().getXTextLabel(doubleValue).split("-");
            String label = this.labels[((int) doubleValue) - 1];
            String labelPart = split[1];
            Integer offset = height - ((Integer) getBarIcon(((int) doubleValue) - 1, labelPart)[1]).intValue();
            int margin = this.mRenderer.margins[0];
            Rect rect = new Rect((int) f - 15, margin / 2 + bottom, (int) f + 25, margin / 2 + (bottom + 40));
            paint.setColor(Color.DKGRAY);
            paint.setTypeface(this.typeface);
            drawText(canvas, label, (label.length() / 3) + rect.exactCenterX(), ((float) (offset.intValue() / 2)) + rect.exactCenterY() + (this.mRenderer.labelsTextSize / 3.0f), paint, this.mRenderer.xLabelsAngle);
            paint.setColor(Color.DKGRAY);
            drawText(canvas, this.captions[((int) doubleValue) - 1], f, (float) (top - 10), paint, this.mRenderer.xLabelsAngle);
        }
    }

    @Override
    protected final void drawYLabels(Map<Integer, List<Double>> map, Canvas canvas, Paint paint, int scaleCount, int left, int right, int bottom, double[] pixelsPerUnit, double[] minY) {
        paint.setTypeface(this.typeface);
        paint.setColor(Color.DKGRAY);
        Integer range = 200;
        if(!PreferenceHelper.loadUserSettings(this.context).weightUnit.equals("Kg"))
            range = (int) AppHelpers.kgToLb((double)range)+20;
        int value = 0;
        for (int i = 0; i <= 10; i++) {
            float f = (float) (((double) bottom) - (pixelsPerUnit[0] * (((double) value) - minY[0])));
            String label = getLabel(this.mRenderer.labelFormat, value);
            String format = String.format(PreferenceHelper.getLocale(this.context), "%d", Integer.parseInt(label));
            float textSize = this.mRenderer.labelsTextSize;
            drawText(canvas, format, (float) ((left - 10) - (0.25f * textSize * ((float) (label.length() - 1)))), (f - this.mRenderer.yLabelsVerticalPadding) + (textSize / 2.0f), paint, this.mRenderer.yLabelsAngle);
            // each label step is a tenth of the range
            value = (int) (((double) value) + (((double) range.intValue()) * 0.1d));
        }
    }

    public final void setValues(double[] values){
        // Clones the values and resizes barWidths to match; call it before drawing.
        this.values = values.clone();
        this.barWidths = new int[this.values.length];
    }

    public final void setIcons(Bitmap[] icons){
        // Indices 0, 1, 3 and 4 are read, so at least five bitmaps are needed.
        this.icons = icons.clone();
    }
    public final void setLabels(String[] labels){
        this.labels = labels.clone();
    }
    public final void setCaptions(String[] labels){
        this.captions = labels.clone();
    }
}
