// Stand-in for Google Mobile Ads' AdListener: plain stand-in, no ad ever loads.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
