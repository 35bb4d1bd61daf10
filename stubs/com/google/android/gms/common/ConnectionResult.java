/*
 * Stand-in for Google Play services (not served by the registries this project builds from): only
 * the members this app calls.
 */
package com.google.android.gms.common;

/** Stand-in: the status codes of Play services. */
public class ConnectionResult {
    public static final int SUCCESS = 0;
}
