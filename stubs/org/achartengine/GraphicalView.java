// Stand-in for the achartengine chart library, written from this app's callers.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.BarChart;

/**
 * View that draws a chart over its whole area.
 */
public class GraphicalView extends View {
    private final BarChart chart;
    private final Paint paint = new Paint();

    public GraphicalView(Context context, BarChart chart) {
        super(context);
        this.chart = chart;
    }

    /**
     * Only drawing is done in this stub; the library's view also handles touch for panning and
     * zooming.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
    }
}
