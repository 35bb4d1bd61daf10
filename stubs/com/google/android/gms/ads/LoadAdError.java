/*
 * Stand-in for Google Play services (not served by the registries this project builds from): only
 * the members this app calls. Ads serve nothing here.
 */
package com.google.android.gms.ads;

/** Stand-in: why an ad failed to load. */
public class LoadAdError {
}
