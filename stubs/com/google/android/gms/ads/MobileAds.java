/*
 * Stand-in for Google Play services (not served by the registries this project builds from): only
 * the members this app calls. Ads serve nothing here.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/** Stand-in: the ads SDK's start; there is nothing to start. */
public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
