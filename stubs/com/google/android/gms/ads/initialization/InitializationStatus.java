/*
 * Stand-in for Google Play services (not served by the registries this project builds from): only
 * the members this app calls. Ads serve nothing here.
 */
package com.google.android.gms.ads.initialization;

/** Stand-in: the ads SDK's start status. */
public interface InitializationStatus {
}
