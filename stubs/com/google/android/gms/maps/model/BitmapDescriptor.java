/*
 * Stand-in for Google Maps of Play services (not served by the registries this project builds from;
 * no map is drawn): only the members this app calls.
 */
package com.google.android.gms.maps.model;

/** Stand-in: a marker icon; none is drawn. */
public class BitmapDescriptor {
}
