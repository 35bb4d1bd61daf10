/*
 * Stand-in for Google Maps of Play services (not served by the registries this project builds from;
 * no map is drawn): only the members this app calls.
 */
package com.google.android.gms.maps;

/** Stand-in: told when the map can be used. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
