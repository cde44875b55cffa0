/*
 * Stand-in for the ad library (play-services-ads, not served from Maven Central): only the members
 * that the app calls. No ad is fetched or shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
