// Stand-in for Google Mobile Ads' InterstitialAd: plain stand-in, no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Never becomes loaded: each load ends with no fill, reported on the main thread. */
public final class InterstitialAd {
    private AdListener listener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    /** Ignored: there is no ad service to ask. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    /** True from loadAd until its no-fill report has been delivered. */
    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        // Fixed at false; the library's returns true once an ad has loaded.
        return false;
    }

    /** Does nothing: no ad is ever loaded. */
    public void show() {
    }
}
