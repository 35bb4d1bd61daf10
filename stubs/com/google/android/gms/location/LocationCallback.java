/*
 * Stand-in for Google Play services (not served by the registries this project builds from): only
 * the members this app calls.
 */
package com.google.android.gms.location;

/** Stand-in: receives location updates. */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }

    public void onLocationAvailability(LocationAvailability locationAvailability) {
    }
}
