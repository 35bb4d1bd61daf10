/*
 * Inflates the first page of the bottom sheet and wires its three buttons to the host activity's
 * Listener. Saved places asks for a new search, and the map/list and current-address buttons call
 * onActionButtonClicked and showPlaceNear. The listener is taken from the activity on attach and
 * dropped on destroy.
 */
package com.brivono.facebook.master.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.brivono.facebook.master.R;

/**
 * The bottom sheet's first page (tab open_closed): saved places, map or list, current address.
 */
public class PagerBottomLeftFragment extends Fragment {

    private Listener listener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Only an activity host becomes the listener, and it must implement Listener, or the cast
        // throws ClassCastException.
        if (context instanceof Activity) {
            listener = (Listener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pager_bottom_left, container, false);
        view.findViewById(R.id.button_saved_places).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so the click reaches the activity
                // attached at that moment.
                listener.searchPlaceNear();
            }
        });
        view.findViewById(R.id.button_map_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onActionButtonClicked();
            }
        });
        view.findViewById(R.id.button_current_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showPlaceNear();
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Dropped so the fragment keeps no reference to the activity once it is destroyed.
        listener = null;
        super.onDestroy();
    }

    public interface Listener {
        void searchPlaceNear();

        void onActionButtonClicked();

        void showPlaceNear();
    }
}
