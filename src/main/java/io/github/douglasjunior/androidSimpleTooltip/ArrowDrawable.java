package io.github.douglasjunior.androidSimpleTooltip;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

/**
 * Custom {@link Drawable} class that draw a arrow on a {@link Canvas}.
 */
public final class ArrowDrawable extends ColorDrawable {

    /** Directions of the arrow; AUTO lets the tooltip derive it from its gravity. */
    public static final int LEFT = 0, TOP = 1, RIGHT = 2, BOTTOM = 3, AUTO = 4;

    /** Paint for draw the arrow */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Direction of the arrow */
    private final int direction;
    /** Arrow path */
    private Path path;
    /** Color of the background of this {@link Drawable} */
    private final int backgroundColor = Color.TRANSPARENT;

    /**
     * @param arrowColor Color of the arrow
     * @param direction  Direction pointed to this arrow
     */
    public ArrowDrawable(int arrowColor, int direction) {
        paint.setColor(arrowColor);
        this.direction = direction;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(backgroundColor);

        // Builds the path on first draw in case onBoundsChange never ran.
        if (this.path == null) {
            buildPath(getBounds());
        }
        canvas.drawPath(path, paint);
    }

    /**
     * Create the arrow path with the size of the bounds
     *
     * @param bounds used for define the size of the arrow
     */
    private synchronized void buildPath(Rect bounds) {
        // Points are relative to (0,0), not bounds.left/top. For direction TOP with 20x10 bounds the
        // triangle is (0,10), (10,0), (20,10).
        path = new Path();

        // A direction outside LEFT to BOTTOM leaves the path empty, so nothing is drawn.
        switch (direction) {
            case LEFT:
                path.moveTo(bounds.width(), bounds.height());
                path.lineTo(0, bounds.height() / 2);
                path.lineTo(bounds.width(), 0);
                path.lineTo(bounds.width(), bounds.height());
                break;
            case TOP:
                path.moveTo(0, bounds.height());
                path.lineTo(bounds.width() / 2, 0);
                path.lineTo(bounds.width(), bounds.height());
                path.lineTo(0, bounds.height());
                break;
            case RIGHT:
                path.moveTo(0, 0);
                path.lineTo(bounds.width(), bounds.height() / 2);
                path.lineTo(0, bounds.height());
                path.lineTo(0, 0);
                break;
            case BOTTOM:
                path.moveTo(0, 0);
                path.lineTo(bounds.width() / 2, bounds.height());
                path.lineTo(bounds.width(), 0);
                path.lineTo(0, 0);
                break;
        }

        // Close path
        path.close();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Rebuilt on every bounds change so the arrow always fills the current size.
        buildPath(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // With no color filter, alpha 0 is transparent, 255 is opaque and anything else is
        // translucent. Any color filter makes it translucent.
        return paint.getColorFilter() == null
                ? paint.getAlpha() == 0
                ? PixelFormat.TRANSPARENT
                : paint.getAlpha() == 255
                ? PixelFormat.OPAQUE
                : PixelFormat.TRANSLUCENT
                : PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColor(int color) {
        // Only the arrow paint changes. The background stays transparent.
        paint.setColor(color);
    }
}
