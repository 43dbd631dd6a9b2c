package com.mirebex.ieatwell.app.Util;

import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

/**
 * When the first ad loads, shows adHelper.addFoodAdView, then starts a request for a second view.
 */
public final class NativeAdListener extends AdListener {
    final AdHelper adHelper;
    final NativeExpressAdView adView;

    public NativeAdListener(AdHelper adHelper, NativeExpressAdView adView) {
        super();
        this.adHelper = adHelper;
        this.adView = adView;
    }

    @Override
    public final void onAdLoaded() {
        // adHelper.addFoodAdView must be set by this point, or this throws.
        this.adHelper.addFoodAdView.setVisibility(View.VISIBLE);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        this.adView.loadAd(adRequest);
        // Replaces the current listener on adView. The new one hides the view when the request
        // fails and shows it when the ad loads.
        this.adView.setAdListener(new AdListener() {
            @Override
            public final void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.d("ADDFOODADSS", "fallo al leer "+errorCode);
                adView.setVisibility(View.GONE);
            }

            @Override
            public final void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                Log.d("ADDFOODADSS", "leido text");
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
}
