/*
 * Stand-in for Google Maps of Play services (not served by the registries this project builds from;
 * no map is drawn): only the members this app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: a map that keeps its markers and its camera. SupportMapFragment lists the titled
 * markers; a tap on one goes through click(marker) to the marker on top at its position.
 */
public class GoogleMap {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(null, 2, 0, 0);
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMarkerClickListener markerClickListener;
    Runnable onMarkersChanged;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        markersChanged();
        return marker;
    }

    public void clear() {
        markers.clear();
        markersChanged();
    }

    private void markersChanged() {
        if (onMarkersChanged != null) onMarkersChanged.run();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * A tap at the marker's position reaches the marker drawn on top there: the highest z-index,
     * then the one added last. Its click listener, then, unless that consumed the tap, its info
     * window, which only a titled marker has.
     */
    void click(Marker tapped) {
        Marker marker = tapped;
        for (Marker other : markers) {
            if (other.getPosition().latitude == tapped.getPosition().latitude
                    && other.getPosition().longitude == tapped.getPosition().longitude
                    && other.getZIndex() >= marker.getZIndex()) {
                marker = other;
            }
        }
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        if (infoWindowClickListener != null && marker.getTitle() != null) {
            infoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
