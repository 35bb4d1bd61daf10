/*
 * Stand-in for Google Play services (not served by the registries this project builds from): only
 * the members this app calls. Ads serve nothing here.
 */
package com.google.android.gms.ads;

/** Stand-in: callbacks of banner and interstitial ads. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
