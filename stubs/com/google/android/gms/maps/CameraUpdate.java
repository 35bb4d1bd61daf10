/*
 * Stand-in for Google Maps of Play services (not served by the registries this project builds from;
 * no map is drawn): only the members this app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/** Stand-in: a change of the camera, applied to its current position. */
public abstract class CameraUpdate {
    abstract CameraPosition apply(CameraPosition current);
}
