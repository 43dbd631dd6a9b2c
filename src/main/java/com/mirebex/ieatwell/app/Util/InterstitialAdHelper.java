/*
 * Manages a single process-wide interstitial ad. init creates it with the unit id from resources
 * and a listener that requests a new ad each time one is closed. showAd shows a loaded ad or, if
 * none is ready, starts a load, so the ad can only appear on a later call.
 */
package com.mirebex.ieatwell.app.Util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mirebex.ieatwell.app.R;

public final class InterstitialAdHelper {
    private static final int adUnitIdRes = R.string.banner_interstitial_chart_records_id;
    private static InterstitialAd interstitialAd;

    /**
     * init must run first, because interstitialAd is used without a null check. A request is sent
     * only when no ad is loading or loaded, but the debug line is logged on every call.
     */
    public static void loadAd() {
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        }

        Log.d("INTERCHART", "loading..");
        return;
    }

    public static void init(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(adUnitIdRes));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public final void onAdClosed() {
                // Reloading on close keeps a fresh ad ready for the next showAd.
                InterstitialAdHelper.loadAd();
            }
        });
    }

    public static void showAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            Log.d("INTERCHART", "show!");
        } else {
            loadAd();
        }
    }
}
