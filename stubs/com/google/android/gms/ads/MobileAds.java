// Stand-in for Google Mobile Ads' MobileAds: plain stand-in, no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /** Does nothing: there is no ad service to set up. */
    public static void initialize(Context context, String applicationId) {
    }
}
