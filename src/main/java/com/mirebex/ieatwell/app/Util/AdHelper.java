/*
 * Keeps references to an activity's ad views and reports whether ads are switched on by a string
 * resource.
 */
package com.mirebex.ieatwell.app.Util;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.mirebex.ieatwell.app.R;

/**
 * Holds the ad views for an activity. addFoodAdView starts null and must be assigned before
 * NativeAdListener fires.
 */
public final class AdHelper {
    public AdView adView;
    public AdView homeTopAdView;
    public AdView addFoodAdView;
    public Activity activity;

    {
        adView = null;
        homeTopAdView = null;
        addFoodAdView = null;
    }
    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Looks the top banner up in the activity passed in, not the stored one, keeps it in
     * homeTopAdView, and shows or removes it. The layout must contain ad_view_home_top.
     */
    public final void setHomeTopAdVisible(Activity activity, boolean value) {
        AdView adView = activity.findViewById(R.id.ad_view_home_top);
        this.homeTopAdView = adView;
        if (value)
            adView.setVisibility(View.VISIBLE);
        else
            adView.setVisibility(View.GONE);
    }

    public final boolean areAdsEnabled() {
        // Ads count as enabled only when app_use_ads is exactly "1".
        return this.activity.getResources().getString(R.string.app_use_ads).equals("1");
    }
}
