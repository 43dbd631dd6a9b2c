/*
 * Draws the SeekBar's current progress as bold, centred text that follows the thumb. The
 * constructor builds one TextPaint from resources. Each onDraw lets the platform draw the bar
 * first, then maps progress to an x position across the padded track. The text baseline sits at a
 * quarter of the view height plus a quarter of the text height.
 */
package com.mirebex.ieatwell.app.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.mirebex.ieatwell.app.R;

public class CustomSeekBar extends SeekBar {
    private int thumbSize;
    private TextPaint textPaint;

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    public CustomSeekBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, android.R.attr.seekBarStyle);
    }

    public CustomSeekBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        thumbSize = getResources().getDimensionPixelSize(R.dimen.thumb_size);
        textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(R.color.colorDarkLight));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.thumb_text_size));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int progress = getProgress();
        String text = String.valueOf(getProgress());
        // Values below 10 get a leading zero, so 7 draws as "07" and single-digit values take two
        // digits.
        if (progress < 10) {
            text = "0"+text;

        }

        // correct text centering
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        int x = getPaddingLeft() - getThumbOffset();
        int x2 = getPaddingRight() - getThumbOffset();
        int width = getWidth() - x - x2; // offset from padding by left

        // progress / getMax() is the thumb's fraction along the track. The thumbSize term adds
        // half a thumb at 0 and takes half a thumb away at max, which keeps the text over the
        // thumb centre. With width 500, thumbSize 40 and max 100, progress 0 gives x + 20,
        // progress 50 gives x + 250 and progress 100 gives x + 480.
        float distance = (float) progress / getMax() * width; // distance from left start
        distance = x + distance + thumbSize * (0.5f - (float) progress / getMax()); // offset from left to center of thumb and add to square edge padding

        float y = getHeight() / 4f;
        y = y + (bounds.height() / 4f); // adding height of drawn text

        canvas.drawText(text, distance, y, textPaint);
    }
}
