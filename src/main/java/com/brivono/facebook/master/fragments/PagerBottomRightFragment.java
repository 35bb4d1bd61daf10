/*
 * Inflates the second page of the bottom sheet, whose image, video and documents buttons ask the
 * host activity's Listener to open the matching screen. The listener is taken from the activity on
 * attach and dropped on destroy.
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
 * The bottom sheet's second page (tab master): the image, video and documents screens.
 */
public class PagerBottomRightFragment extends Fragment {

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
        View view = inflater.inflate(R.layout.pager_bottom_right, container, false);
        view.findViewById(R.id.button_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time; the host opens the screen above the
                // main one, closing any screen it opened before.
                listener.displayImageFragment();
            }
        });
        view.findViewById(R.id.button_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.displayVideoFragment();
            }
        });
        view.findViewById(R.id.button_documents).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.displayToolsFragment();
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
        void displayImageFragment();

        void displayVideoFragment();

        void displayToolsFragment();
    }
}
