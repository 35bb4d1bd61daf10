/*
 * Shows one saved favorite place. The place arrives as the "place" parcelable in the fragment
 * arguments, or in the saved state after re-creation. onViewCreated builds the toolbar, cover
 * image, banner ad, action buttons and a list of place fields from it. The host activity must
 * implement Listener, because onAttach casts it and the call, delete and overwrite actions hand
 * off to it. updateList turns a fixed set of field keys into PlaceFieldData rows for
 * PlaceDetailsAdapter, which calls back onPlaceFieldSelected when a row is tapped. Sharing sends
 * the place's title and description, plus its picture when it has one.
 */
package com.brivono.facebook.master.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.brivono.facebook.master.R;
import com.brivono.facebook.master.adapters.PlaceDetailsAdapter;
import com.brivono.facebook.master.model.Favorite;
import com.brivono.facebook.master.model.PlaceFieldData;
import com.brivono.facebook.master.model.PlaceFieldDataFactory;
import com.brivono.facebook.master.requests.RequestState;
import com.brivono.facebook.master.utils.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlaceDetailsFragment extends Fragment implements PlaceDetailsAdapter.PlaceDetailsAdapterListener {

    /**
     * Field keys, in display order, each passed to PlaceFieldDataFactory; a key for which the
     * factory returns null is left out of the list.
     */
    private static final String[] PLACE_FIELDS_TO_DISPLAY_IN_RECYCLERVIEW = {
            "_title", "_address", "_description",
            "_phone", "_hours"
    };
    /**
     * The favorite being shown. It is read from the arguments or saved state in onCreateView and
     * written back in onSaveInstanceState, so it survives re-creation.
     */
    private Favorite placeDetails;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private AdView mAdView;
    private AdRequest adRequest;
    /**
     * Host activity callbacks; set in onAttach and cleared in onDestroy.
     */
    private Listener listener;

    public static PlaceDetailsFragment newInstance() {
        return new PlaceDetailsFragment();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof Activity){
            this.listener = (Listener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A fresh start reads the arguments; after re-creation the copy saved in
        // onSaveInstanceState is used instead.
        if (savedInstanceState == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                placeDetails = arguments.getParcelable("place");
            }
        } else {
            placeDetails = savedInstanceState.getParcelable("place");
        }
        return inflater.inflate(R.layout.place_detail_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.place_details_toolbar);
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressBar = view.findViewById(R.id.place_details_progress);
        recyclerView = view.findViewById(R.id.place_details_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The initialization result is ignored, and the banner request below is not made to wait
        // for it.
        MobileAds.initialize(requireActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = view.findViewById(R.id.adViewInfo);
        // Posting defers the ad request until the view has been attached.
        mAdView.post(new Runnable() {
            @Override
            public void run() {
                adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                // The same request is reused to load a new banner after the ad closes and after
                // each failed load, so a failure leads straight to another attempt.
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        mAdView.loadAd(adRequest);
                        super.onAdClosed();
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        mAdView.loadAd(adRequest);
                    }
                });
            }
        });

        FloatingActionButton fab = view.findViewById(R.id.place_details_actionbutton);
        fab.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Separators are stripped so "555-123 4567" becomes "5551234567" before the tel:
                // URI is built; the host activity starts the call intent.
                String phoneNumber = placeDetails.getPhone();
                if (!"".equals(phoneNumber)) {
                    phoneNumber = PhoneNumberUtils.stripSeparators(phoneNumber);
                    Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phoneNumber));
                    listener.onCallPhone(i);
                }
            }
        });

        RelativeLayout buttonDelete = view.findViewById(R.id.layout_details_delete);
        buttonDelete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Looks up the row id of this favorite. If the cursor has several rows, the last
                // id is kept; -1 means no match, and then nothing happens.
                DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getActivity());
                Cursor cursor = databaseHelper.getFavoriteID(placeDetails);
                int currentItemId = -1;

                while (cursor.moveToNext()) {
                    currentItemId = cursor.getInt(0);
                }
                cursor.close();

                if(currentItemId > -1){
                    // On success the arguments are cleared, so onCreateView cannot read the
                    // deleted place from them again, and then the host is told. Zero rows deleted
                    // shows an error toast instead.
                    Integer rowsDeleted = databaseHelper.deleteFavorite(currentItemId);
                    if(rowsDeleted > 0 ){
                        if (getArguments() != null) {
                            getArguments().clear();
                        }
                        listener.onDeleteButtonClicked();
                    } else {
                        Toast.makeText(getActivity(), "Database Error", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        RelativeLayout buttonOverwrite = view.findViewById(R.id.layout_details_overwrite);
        buttonOverwrite.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                listener.onOverwriteButtonClicked(placeDetails);
            }
        });

        RelativeLayout buttonShare = view.findViewById(R.id.layout_details_share);
        buttonShare.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                prepareShareFavorite();
            }
        });

        // The title, cover and call button are filled in from placeDetails, which must be non-null
        // by this point.
        toolbar.setTitle(placeDetails.getTitle());
        ImageView coverImage = view.findViewById(R.id.place_details_cover);
        if (placeDetails.getUri() != null) {
            Glide.with(coverImage).load(placeDetails.getUri()).into(coverImage);
        }

        // The call button is shown only when the phone string is not empty.
        if (!"".equals(placeDetails.getPhone())) {
            fab.show();
        } else {
            fab.hide();
        }
        // The progress bar stays visible until updateList has set the adapter.
        progressBar.setVisibility(View.VISIBLE);
        updateList();
    }

    private void prepareShareFavorite() {
        // Another app can open only a content URI: a stored one goes as it is, a file path through
        // the app's FileProvider. A place without a picture shares its text alone.
        String picture = placeDetails.getUri();
        Uri uri = null;
        if (picture != null && picture.startsWith("content:")) {
            uri = Uri.parse(picture);
        } else if (!TextUtils.isEmpty(picture)) {
            uri = FileProvider.getUriForFile(requireActivity(), RequestState.FILE_PROVIDER, new File(picture));
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // A wildcard type lets the chooser offer apps for both the text and an attached picture.
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, placeDetails.getTitle());
        shareIntent.putExtra(Intent.EXTRA_TEXT, placeDetails.getDescription());
        // A place with a null or empty picture leaves uri null here.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read flag lets the chosen app open the content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("place", placeDetails);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner is resumed, paused and destroyed with the fragment; the null check covers
        // lifecycle calls that come before onViewCreated has set it.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        this.listener = null;
        super.onDestroy();
    }

    /**
     * Builds the adapter rows. A missing place shows an error toast and leaves the progress bar
     * visible.
     */
    private void updateList() {
        if (placeDetails == null) {
            Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
        } else {
            List<PlaceFieldData> placeFieldDataList = new ArrayList<>();
            for (String placeField : PLACE_FIELDS_TO_DISPLAY_IN_RECYCLERVIEW) {
                PlaceFieldData placeFieldData =
                        PlaceFieldDataFactory.newPlaceField(getActivity(), placeField, placeDetails);
                if (placeFieldData != null) {
                    placeFieldDataList.add(placeFieldData);
                }
            }
            // The fragment passes itself as the adapter's listener, so row taps come back to
            // onPlaceFieldSelected.
            PlaceDetailsAdapter adapter = new PlaceDetailsAdapter(this, placeFieldDataList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPlaceFieldSelected(PlaceFieldData placeFieldData) {
        try {
            Intent intent = getActionIntent(placeFieldData);
            if (intent == null) {
                return;
            }
            // A call intent goes to the host activity. Any other intent is started here, and an
            // ActivityNotFoundException is caught, printed and told to the user.
            if (Intent.ACTION_CALL.equals(intent.getAction())) {
                listener.onCallPhone(intent);
            } else {
                startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), R.string.error, Toast.LENGTH_SHORT).show();
        }
    }

    private Intent getActionIntent(PlaceFieldData placeFieldData) {
        // A MAP row starts turn-by-turn navigation to the address, but only when Play services are
        // available. Otherwise null is returned and nothing opens.
        if (placeFieldData.getType() == PlaceFieldData.Type.MAP) {
            if (checkPlayServices()) {
                // The address is encoded, so a "#" or "&" in it stays part of the destination.
                String url = "google.navigation:q="+Uri.encode(placeDetails.getAddress());
                return new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
            }
        } else {
            // Opens Google Maps directions right away; no intent is returned to the caller
            Uri.Builder builder = new Uri.Builder();
            // The empty path segment gives the trailing slash in /maps/dir/. The destination is
            // "latitude,longitude", such as 48.85 and 2.35 giving 48.85,2.35 before encoding.
            builder.scheme("https")
                .authority("www.google.com")
                .appendPath("maps")
                .appendPath("dir")
                .appendPath("")
                .appendQueryParameter("api", "1")
                .appendQueryParameter("destination", (placeDetails.getLatitude()+","+placeDetails.getLongitude()));
                String url = builder.build().toString();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
        }
        return null;
    }

    /**
     * True only for ConnectionResult.SUCCESS; any other status, such as missing or outdated
     * services, gives false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(getContext());
        return result == ConnectionResult.SUCCESS;
    }

    /**
     * Implemented by the host activity. onCallPhone receives the call intents from the button and
     * from field taps, onDeleteButtonClicked follows a successful delete, and
     * onOverwriteButtonClicked receives the shown favorite.
     */
    public interface Listener {
        void onCallPhone(Intent intent);
        void onDeleteButtonClicked();
        void onOverwriteButtonClicked(Favorite favorite);

    }
}
