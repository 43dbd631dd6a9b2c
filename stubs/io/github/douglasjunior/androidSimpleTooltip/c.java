/*
 * Stand-in for the SimpleTooltip library's tooltip, which no registry serves here. It keeps the
 * shortened names SuggestAdapter builds it with: c.a is the builder, c the tooltip, c$1 the task
 * that shows it and d the colour helper; the arrow is the project's ArrowDrawable. The tooltip is
 * the builder's content view, with the arrow, in a PopupWindow placed under the anchor view.
 */
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public final class c {
    final a builder;
    final PopupWindow popupWindow;
    /** The tooltip's content: the arrow above the builder's content view. */
    public final LinearLayout b_3;
    /** The anchor's root view, on which showing is posted. */
    public final View c_3;
    /** True once the tooltip was dismissed. */
    public boolean d_3;
    /** Moves the popup under the anchor once the content has its size. */
    public final ViewTreeObserver.OnGlobalLayoutListener e;
    /** Centres the arrow on the anchor once the content has its size. */
    public final ViewTreeObserver.OnGlobalLayoutListener f;
    private ImageView arrowView;

    public c(a builder, byte unused) {
        this.builder = builder;
        Context context = builder.a;
        b_3 = new LinearLayout(context);
        b_3.setOrientation(LinearLayout.VERTICAL);
        if (builder.m) {
            arrowView = new ImageView(context);
            arrowView.setImageDrawable(builder.n);
            b_3.addView(arrowView, new LinearLayout.LayoutParams(Math.round(builder.y), Math.round(builder.z)));
        }
        int padding = Math.round(builder.q);
        builder.e.setPadding(padding, padding, padding, padding);
        if (builder.e instanceof TextView) {
            ((TextView) builder.e).setText(builder.g);
        }
        b_3.addView(builder.e, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (builder.k) {
            b_3.setOnClickListener(view -> dismiss());
        }
        popupWindow = new PopupWindow(b_3, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> d_3 = true);
        c_3 = builder.h.getRootView();
        e = this::placeUnderAnchor;
        f = this::centreArrow;
    }

    private void placeUnderAnchor() {
        b_3.getViewTreeObserver().removeOnGlobalLayoutListener(e);
        if (popupWindow.isShowing()) {
            int x = (builder.h.getWidth() - b_3.getWidth()) / 2;
            popupWindow.update(builder.h, x, Math.round(builder.p), -1, -1);
        }
    }

    private void centreArrow() {
        b_3.getViewTreeObserver().removeOnGlobalLayoutListener(f);
        if (arrowView != null) {
            arrowView.setX((b_3.getWidth() - arrowView.getWidth()) / 2f);
        }
    }

    /** Shows the tooltip under its anchor; c$1 runs this once the anchor's window is ready. */
    void show() {
        if (!d_3 && builder.h.getWindowToken() != null) {
            popupWindow.showAsDropDown(builder.h, 0, Math.round(builder.p));
        }
    }

    public void dismiss() {
        if (!d_3) {
            d_3 = true;
            popupWindow.dismiss();
        }
    }

    /** Default background colour resource. */
    public static int c() {
        return android.R.color.background_dark;
    }

    /** Default text colour resource. */
    public static int d() {
        return android.R.color.primary_text_dark;
    }

    /** Default text appearance. */
    public static int e() {
        return android.R.style.TextAppearance_Small;
    }

    /** Default arrow colour resource. */
    public static int f() {
        return android.R.color.background_dark;
    }

    /** Default margin between anchor and tooltip. */
    public static int g() {
        return android.R.dimen.app_icon_size;
    }

    /** Default padding inside the tooltip. */
    public static int h() {
        return android.R.dimen.app_icon_size;
    }

    /** Default animation padding. */
    public static int i() {
        return android.R.dimen.app_icon_size;
    }

    /** Default animation duration. */
    public static int j() {
        return android.R.integer.config_mediumAnimTime;
    }

    /** Default arrow height. */
    public static int k() {
        return android.R.dimen.app_icon_size;
    }

    /** Default arrow width. */
    public static int l() {
        return android.R.dimen.app_icon_size;
    }

    /**
     * The tooltip's builder. Zero colours and sizes (negative margins and paddings) mean unset:
     * the caller replaces them with the defaults above.
     */
    public static final class a {
        public final Context a;
        public View e;
        public CharSequence g;
        public View h;
        /** Arrow direction: 0 left, 1 top, 2 right, 3 bottom, 4 from the gravity. */
        public int i = 4;
        /** Gravity of the tooltip around its anchor. */
        public int j = 80;
        /** Dismiss on a touch inside. */
        public boolean k = true;
        /** Show the arrow. */
        public boolean m = true;
        public Drawable n;
        /** Animated. */
        public boolean o;
        /** Margin, padding and animation padding in pixels. */
        public float p = -1;
        public float q = -1;
        public float r = -1;
        /** Animation duration in milliseconds. */
        public long u;
        /** Background, text and arrow colours. */
        public int v;
        public int w;
        public int x;
        /** Arrow width and height in pixels. */
        public float y;
        public float z;

        public a(Context context) {
            this.a = context;
        }
    }
}
