/*
 * Stand-in for Google Maps of Play services (not served by the registries this project builds from;
 * no map is drawn): only the members this app calls.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.Marker;

/**
 * Stand-in: each view of it has a new, empty map, as a real map view does; the view lists the map's
 * titled markers, one row each, and a tap on a row acts as a tap at that marker's position.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private LinearLayout list;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(0, (int) (64 * getResources().getDisplayMetrics().density), 0, 0);
        map = new GoogleMap();
        map.onMarkersChanged = new Runnable() {
            @Override
            public void run() {
                showMarkers();
            }
        };
        showMarkers();
        return list;
    }

    @Override
    public void onDestroyView() {
        map.onMarkersChanged = null;
        super.onDestroyView();
    }

    private void showMarkers() {
        list.removeAllViews();
        for (final Marker marker : map.markers) {
            if (marker.getTitle() == null) continue;
            TextView row = new TextView(list.getContext());
            row.setText(marker.getTitle());
            row.setPadding(48, 32, 48, 32);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.click(marker);
                }
            });
            list.addView(row);
        }
    }
}
