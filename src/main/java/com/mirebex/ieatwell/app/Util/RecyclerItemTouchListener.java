/*
 * Reports single taps on RecyclerView children to an OnItemTapListener as adapter positions,
 * without consuming any touch events.
 */
package com.mirebex.ieatwell.app.Util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    GestureDetector gestureDetector;
    private OnItemTapListener listener;

    public RecyclerItemTouchListener(Context context, final OnItemTapListener listener) {
        this.listener = listener;
        // The detector reports true only for a single tap-up, so taps fire when the finger lifts
        // and drags do not count.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        final float touchedX = e.getX();
        final float touchedY = e.getY();
        View touchedView = null;

        //Iterates in reversed mode to get the first matched view
        for (int i = rv.getChildCount() - 1; i >= 0; i--) {
            View child = rv.getChildAt(i);
            final float translationX = child.getTranslationX();
            final float translationY = child.getTranslationY();

            //If the touch falls within the translated child bounds
            if (touchedX >= (child.getLeft() + translationX) && touchedX <= (child.getRight() + translationX) &&
                    touchedY >= (child.getTop() + translationY) && touchedY <= (child.getBottom() + translationY)) {
                touchedView = child;
                break;
            }
        }

        // By short-circuiting, the detector sees the event only when a child was hit and a
        // listener is set.
        if (touchedView != null && listener != null && gestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition can yield RecyclerView.NO_POSITION for a child whose
            // position is not known, so listeners may receive -1.
            listener.onItemTap(rv.getChildAdapterPosition(touchedView));
        }

        // Returning false never intercepts, so scrolling and the children's own clicks keep
        // working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

    public interface OnItemTapListener {
        void onItemTap(int position);
    }
}
