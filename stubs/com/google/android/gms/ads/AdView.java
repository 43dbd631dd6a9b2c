// Stand-in for Google Mobile Ads' AdView: plain stand-in, no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;

public class AdView extends BaseAdView {

    public AdView(Context context) {
        super(context, null);
    }

    /** Used when a layout inflates the view by class name. */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
