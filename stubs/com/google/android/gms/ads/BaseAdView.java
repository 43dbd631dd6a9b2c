// Stand-in for Google Mobile Ads' BaseAdView, the base of the ad views: plain stand-in, no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty view; every load fails with no fill. */
public class BaseAdView extends FrameLayout {
    private AdListener listener;

    BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Reports no fill, on the main thread, to the listener set at that time (if any). */
    public void loadAd(AdRequest request) {
        // The request is never read; the library's view sends it to the ad service.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
