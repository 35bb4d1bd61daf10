/*
 * Stand-in for Google Play services (not served by the registries this project builds from): only
 * the members this app calls.
 */
package com.google.android.gms.location;

/** Stand-in: whether locations are available. */
public class LocationAvailability {
}
