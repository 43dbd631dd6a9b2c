/*
 * Stand-in for the SimpleTooltip library's tooltip, which no registry serves here. It keeps the
 * library's names that SuggestAdapter builds it with: SimpleTooltip.Builder is the builder,
 * ShowTooltipRunnable the task that shows it and SimpleTooltipUtils the colour helper; the arrow is
 * the project's ArrowDrawable. The tooltip is the builder's content view, with the arrow, in a
 * PopupWindow placed under the anchor view.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class SimpleTooltip {
    final Builder builder;
    final PopupWindow mPopupWindow;
    /** The tooltip's content: the arrow above the builder's content view. */
    public final LinearLayout mContentLayout;
    /** The anchor's root view, on which showing is posted. */
    public final View mRootView;
    /** True once the tooltip was dismissed. */
    public boolean dismissed;
    /** Moves the popup under the anchor once the content has its size. */
    public final ViewTreeObserver.OnGlobalLayoutListener mLocationLayoutListener;
    /**
     * The library's auto-dismiss listener; in this stand-in it centres the arrow on the anchor once
     * the content has its size.
     */
    public final ViewTreeObserver.OnGlobalLayoutListener mAutoDismissLayoutListener;
    private ImageView mArrowView;

    public SimpleTooltip(Builder builder, byte unused) {
        this.builder = builder;
        Context context = builder.context;
        mContentLayout = new LinearLayout(context);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);
        if (builder.showArrow) {
            mArrowView = new ImageView(context);
            mArrowView.setImageDrawable(builder.arrowDrawable);
            mContentLayout.addView(mArrowView, new LinearLayout.LayoutParams(Math.round(builder.arrowWidth), Math.round(builder.arrowHeight)));
        }
        int padding = Math.round(builder.padding);
        builder.contentView.setPadding(padding, padding, padding, padding);
        if (builder.contentView instanceof TextView) {
            ((TextView) builder.contentView).setText(builder.text);
        }
        mContentLayout.addView(builder.contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (builder.transparentOverlay) {
            mContentLayout.setOnClickListener(view -> dismiss());
        }
        // The tooltip is always shown below the anchor, because gravity and arrowDirection are
        // read nowhere here, whereas the library places the tooltip on the side its gravity names.
        mPopupWindow = new PopupWindow(mContentLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(() -> dismissed = true);
        mRootView = builder.anchorView.getRootView();
        mLocationLayoutListener = this::placeUnderAnchor;
        mAutoDismissLayoutListener = this::centreArrow;
    }

    private void placeUnderAnchor() {
        mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mLocationLayoutListener);
        if (mPopupWindow.isShowing()) {
            int x = (builder.anchorView.getWidth() - mContentLayout.getWidth()) / 2;
            mPopupWindow.update(builder.anchorView, x, Math.round(builder.margin), -1, -1);
        }
    }

    private void centreArrow() {
        mContentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mAutoDismissLayoutListener);
        if (mArrowView != null) {
            mArrowView.setX((mContentLayout.getWidth() - mArrowView.getWidth()) / 2f);
        }
    }

    /**
     * Shows the tooltip under its anchor; ShowTooltipRunnable runs this once the anchor's window is
     * ready.
     */
    void showUnderAnchor() {
        if (!dismissed && builder.anchorView.getWindowToken() != null) {
            mPopupWindow.showAsDropDown(builder.anchorView, 0, Math.round(builder.margin));
        }
    }

    public void dismiss() {
        if (!dismissed) {
            dismissed = true;
            mPopupWindow.dismiss();
        }
    }

    /** Default background colour resource. */
    public static int getDefaultBackgroundColorRes() {
        return android.R.color.background_dark;
    }

    /** Default text colour resource. */
    public static int getDefaultTextColorRes() {
        return android.R.color.primary_text_dark;
    }

    /** Default text appearance. */
    public static int getDefaultTextAppearanceRes() {
        return android.R.style.TextAppearance_Small;
    }

    /** Default arrow colour resource. */
    public static int getDefaultArrowColorRes() {
        return android.R.color.background_dark;
    }

    /** Default margin between anchor and tooltip. */
    public static int getDefaultMarginRes() {
        return android.R.dimen.app_icon_size;
    }

    /** Default padding inside the tooltip. */
    public static int getDefaultPaddingRes() {
        return android.R.dimen.app_icon_size;
    }

    /** Default animation padding. */
    public static int getDefaultAnimationPaddingRes() {
        return android.R.dimen.app_icon_size;
    }

    /** Default animation duration. */
    public static int getDefaultAnimationDurationRes() {
        return android.R.integer.config_mediumAnimTime;
    }

    /** Default arrow width. */
    public static int getDefaultArrowWidthRes() {
        return android.R.dimen.app_icon_size;
    }

    /** Default arrow height. */
    public static int getDefaultArrowHeightRes() {
        return android.R.dimen.app_icon_size;
    }

    /**
     * The tooltip's builder. Zero colours and sizes (negative margins and paddings) mean unset:
     * the caller replaces them with the defaults above.
     */
    public static final class Builder {
        public final Context context;
        public View contentView;
        public CharSequence text;
        public View anchorView;
        /** One of ArrowDrawable's directions; AUTO takes it from the gravity. */
        public int arrowDirection = ArrowDrawable.AUTO;
        /** Gravity of the tooltip around its anchor. */
        public int gravity = Gravity.BOTTOM;
        /**
         * The library's transparent overlay (the default); in this stand-in a touch on the tooltip
         * then dismisses it.
         */
        public boolean transparentOverlay = true;
        public boolean showArrow = true;
        public Drawable arrowDrawable;
        /**
         * animated, animationPadding and animationDuration are never read here, whereas the
         * library animates the shown tooltip with them.
         */
        public boolean animated;
        /** Margin, padding and animation padding in pixels. */
        public float margin = -1;
        public float padding = -1;
        public float animationPadding = -1;
        /** Animation duration in milliseconds. */
        public long animationDuration;
        /**
         * backgroundColor, textColor and arrowColor are never applied here, whereas the library
         * colours the tooltip and its arrow with them.
         */
        public int backgroundColor;
        public int textColor;
        public int arrowColor;
        /** Arrow height and width in pixels. */
        public float arrowHeight;
        public float arrowWidth;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
