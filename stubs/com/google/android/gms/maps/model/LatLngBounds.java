/*
 * Stand-in for Google Maps of Play services (not served by the registries this project builds from;
 * no map is drawn): only the members this app calls.
 */
package com.google.android.gms.maps.model;

/** Stand-in: the bounds builder; the app fills it and never reads it. */
public class LatLngBounds {

    public static final class Builder {
        public Builder include(LatLng point) {
            return this;
        }
    }
}
