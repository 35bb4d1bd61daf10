/*
 * Shows saved favorite places from the local database either as a list in a bottom sheet or as
 * markers on a Google map, switched by toggleMapAndList, alongside a banner ad, an interstitial ad
 * and a two-page tab pager. The hosting activity must implement Listener, which supplies
 * connectivity and permission checks and receives place selections. Places flow from
 * DatabaseHelper.getAllFavorites into the favorites field, then through displayPlaces to the list
 * adapter or to displayPlacesOnMap, but only once setLoading(false) has cleared statusPoster.
 * Location updates run between onResume and onPause, and each fix goes to
 * FetchAddressIntentService, whose reply is stored in addressOutput for showPlaceNear. The
 * instance is retained, so its fields outlive view recreation while views and the map are rebuilt
 * in onViewCreated.
 */
package com.brivono.facebook.master.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.brivono.facebook.bottomsheet.BehaviorBottomSheet;
import com.brivono.facebook.master.R;
import com.brivono.facebook.master.adapters.PlaceListAdapter;
import com.brivono.facebook.master.adapters.ViewPagerAdapter;
import com.brivono.facebook.master.model.Favorite;
import com.brivono.facebook.master.requests.FetchAddressIntentService;
import com.brivono.facebook.master.requests.RequestState;
import com.brivono.facebook.master.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the list adapter's selection listener, the map's ready callback and the pager's
 * page listener, so all three report back into this one instance.
 */
public class ListMapFragment extends Fragment implements PlaceListAdapter.PlaceListAdapterListener, OnMapReadyCallback, ViewPager.OnPageChangeListener {
    /**
     * 60000 milliseconds. It is the location update interval, and a quarter of it (15000 ms) is
     * the fastest interval.
     */
    public static final int ONE_MINUTE = 1000 * 60;
    /**
     * Request code handed to the Play services error dialog in onActionButtonClicked.
     */
    private static final int ERROR_DIALOG_REQUEST = 9000;
    /**
     * Starts as LIST. toggleMapAndList flips it, and displayPlaces, the sheet callback and
     * onResume branch on it.
     */
    private RequestState.State state = RequestState.State.LIST;

    /**
     * Holds whatever getAllFavorites last returned. It stays null until searchPlaceNear or
     * searchPlace has run.
     */
    private List<Favorite> favorites;

    private ViewPagerAdapter adapter;

    /**
     * Set in onAttach and cleared in onDestroy. Every call through it assumes the host activity
     * implements Listener.
     */
    private Listener listener;

    private CardView cardViewPoster;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private EditText searchEditText;
    private TextView places_null;
    private PlaceListAdapter placeListAdapter;

    private GoogleMap map;
    private SupportMapFragment mapFragment;
    private FloatingActionButton actionZoomPlus;
    private FloatingActionButton actionZoomMinus;

    protected BehaviorBottomSheet sheetBehavior;

    /**
     * Starts true and mirrors the last setLoading value. While it is true, displayPlaces draws
     * nothing, and in LIST state the poster card is shown again.
     */
    private boolean statusPoster = true;

    private DatabaseHelper databaseHelper;

    private FusedLocationProviderClient client;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private AddressResultReceiver mResultReceiver;
    /**
     * Last address string delivered by AddressResultReceiver. It is null until the first reply
     * arrives.
     */
    private String addressOutput;
    /**
     * True from the moment a location fix starts the address service until its reply comes back.
     */
    private boolean addressRequested;
    protected Location mLastLocation;

    public static ListMapFragment newInstance() {
        return new ListMapFragment();
    }

    //метод вызывается, когда только присоединяется к активности
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            // The cast throws ClassCastException if the activity does not implement Listener. A
            // non-Activity context leaves listener unset.
            listener = (Listener) context;
        }
    }

    //метод вызывается, когда отсоединяется от активности
    @Override
    public void onDetach() {
        super.onDetach();
    }

    //метод вызывается при создании фрагмента, но до создания View - его следует переопределить, чтобы произвести все необходимые настройки
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across configuration changes, so onCreate and onDestroy are skipped,
        // fields such as state and favorites survive, and only the view callbacks run again.
        setRetainInstance(true);

    }

    //метод вызывается, когда фрагменту следует создать layout
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nearby_search_and_map_fragment, container, false);
    }

    /**
     * Wires every view, ad and listener, then calls getLastLocation. This must happen before
     * onResume, because onResume and onPause use the location client and callback created there.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cardViewPoster = view.findViewById(R.id.cardViewPoster);
        ImageView no_internet = view.findViewById(R.id.no_internet);
        TextView textView = view.findViewById(R.id.textMainPoster);

        // The poster text is shown and the offline image hidden only when connected. Otherwise
        // both keep their layout visibility.
        if (listener.isInternetConnected()) {
            textView.setVisibility(View.VISIBLE);
            no_internet.setVisibility(View.GONE);
        }

        MobileAds.initialize(requireActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = view.findViewById(R.id.adViewMainPoster);
        // Posting defers the banner request until the view has been attached and laid out.
        mAdView.post(new Runnable() {
            @Override
            public void run() {
                final AdRequest adRequest = new AdRequest.Builder().build();

                mAdView.loadAd(adRequest);

                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Closing the banner starts a new load with the same request.
                        mAdView.loadAd(adRequest);
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load immediately starts another load with the same request.
                        mAdView.loadAd(adRequest);
                    }
                });
            }
        });

        // Loaded once here. After it is closed, recycleInterstitial loads the next one, and
        // onResume loads one if none is ready in LIST state.
        mInterstitialAd = new InterstitialAd(requireActivity());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                recycleInterstitial();
            }
        });

        progressBar = view.findViewById(R.id.place_search_progressbar);
        recyclerView = view.findViewById(R.id.place_search_recyclerview);
        // The three zoom and sheet buttons below all depend on fields set later in this method or
        // in onMapReady, so tapping zoom before the map is ready hits a null map.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        actionZoomPlus = view.findViewById(R.id.zoom_plus_button);
        actionZoomPlus.hide();
        actionZoomPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.animateCamera(CameraUpdateFactory.zoomIn());
            }
        });

        actionZoomMinus = view.findViewById(R.id.zoom_minus_button);
        actionZoomMinus.hide();
        actionZoomMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map.animateCamera(CameraUpdateFactory.zoomOut());
            }
        });

        FloatingActionButton bottomsheetToggleButton = view.findViewById(R.id.bottomsheet_toggle_button);
        bottomsheetToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Returns the sheet to the same half-expanded state it starts in below.
                sheetBehavior.setState(BehaviorBottomSheet.STATE_HALF_EXPANDED);
            }
        });

        // Pushes only the first row down by the header height, so the list starts below the header
        // laid over it while later rows scroll normally.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if(parent.getChildAdapterPosition(view) == 0){
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.place_search_list_header_height);
                }
            }
        };
        recyclerView.addItemDecoration(itemDecoration);

        searchEditText = view.findViewById(R.id.place_search_edittext);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
                // Only the search action is handled, and every other action is reported as
                // consumed by the true below.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager manager = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    // Returning false for empty text leaves the event unconsumed and runs no
                    // search.
                    if (TextUtils.isEmpty(searchEditText.getText().toString())) {
                        return false;
                    }
                    searchPlace(searchEditText.getText().toString());
                    // The keyboard is hidden and the field cleared only when the input service
                    // exists. The search above runs either way.
                    if (manager != null) {
                        manager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                        searchEditText.getText().clear();
                    }
                }
                return true;
            }
        });

        places_null = view.findViewById(R.id.places_null);

        final LinearLayout bottomSheet = view.findViewById(R.id.bottom_sheet);
        // Raises the sheet above the map and list beneath it.
        ViewCompat.setElevation(bottomSheet, getResources().getDimension(R.dimen.search_scrolling_elevation));
        sheetBehavior = BehaviorBottomSheet.from(bottomSheet);
        // 0.52 means the half-expanded sheet covers about half the screen height.
        sheetBehavior.setHalfExpandedRatio(0.52f);//высота шторки
        sheetBehavior.setBottomSheetCallback(new BehaviorBottomSheet.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // The interstitial is shown only when the sheet collapses in list mode and an ad
                // has finished loading. Otherwise the collapse passes silently.
                if (newState == BehaviorBottomSheet.STATE_COLLAPSED && state == RequestState.State.LIST) {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        sheetBehavior.setState(BehaviorBottomSheet.STATE_HALF_EXPANDED);

        // Needed before searchPlaceNear or searchPlace, which both read from this helper.
        databaseHelper = DatabaseHelper.getInstance(getActivity());
        setUpPager(view);

        // Despite its name, this only builds the location client, callback and request. Updates
        // start later in onResume.
        getLastLocation();

        // After a configuration change the map fragment comes back as a new child of this retained
        // fragment, with a new map: take it and ask for its map.
        mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.place_search_map_placeholder);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Builds the two-page pager with its tab strip and registers this fragment as a page listener.
     */
    private void setUpPager(View view) {
        // The pager adapter is backed by the activity's fragment manager, not this fragment's
        // child manager.
        adapter = new ViewPagerAdapter(requireActivity().getSupportFragmentManager());

        ViewPager pager = view.findViewById(R.id.view_pager);

        adapter.addFragment(new PagerBottomLeftFragment(), getResources().getString(R.string.open_closed));
        adapter.addFragment(new PagerBottomRightFragment(), getResources().getString(R.string.master));

        pager.setAdapter(adapter);
        // ViewPager raises limits below 1 to 1, so the neighbouring page is still kept alive.
        pager.setOffscreenPageLimit(0);
        adapter.notifyDataSetChanged();

        TabLayout tabs = view.findViewById(R.id.tabs);
        // Two listeners are added: the tab listener keeps the indicator in step while swiping, and
        // this fragment receives onPageSelected.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        pager.addOnPageChangeListener(this);

        tabs.setSelectedTabIndicatorColor(Color.WHITE);
        tabs.setupWithViewPager(pager);

    }

    /**
     * Called when the interstitial closes, so the next collapse of the sheet has a fresh ad to
     * show.
     */
    private void recycleInterstitial() {
        requestNewInterstitial();
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Starts location updates each time the fragment becomes visible, and tops up the interstitial
     * if list mode has none ready.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Reads client and locationRequest, which getLastLocation in onViewCreated must already
        // have set.
        prepRequestLocationUpdates();

        if (state == RequestState.State.LIST && !mInterstitialAd.isLoaded()) {
            requestNewInterstitial();
        }

        if (mAdView != null) {
            mAdView.resume();
        }

    }

    /**
     * Pausing the banner and stopping updates here pairs each onResume start with a stop.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (mAdView != null) {
            mAdView.pause();
        }

        // Updates are stopped even when none were requested.
        removeLocationUpdates();

    }

    /**
     * Runs only when the retained instance is really discarded, not on a configuration change.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mAdView != null) {
            mAdView.destroy();
        }
        // Dropping the listener here matches the retained lifetime, since onAttach sets it again
        // on the next host.
        listener = null;

        removeLocationUpdates();
    }

    //Вызывается и отключает view-компоненты
    @Override
    public void onDestroyView() {
        // The map is dropped together with the view. displayPlacesOnMap checks it for null, and
        // onMapReady sets it again after getMapAsync. The banner goes with the view too.
        map = null;
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Shows or hides the progress bar and records the same value in statusPoster, which gates
     * displayPlaces. For example, setLoading(false) lets the next displayPlaces call draw.
     */
    private void setLoading(boolean value) {
        progressBar.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        statusPoster = value;
    }

    /**
     * Opens a dialog with the most recently resolved address. Both buttons only dismiss it, and
     * nothing is shown when the host reports no connection.
     */
    public void showPlaceNear() {

        if (listener.isInternetConnected()) {
            final Dialog dialogAddress = new Dialog(requireActivity());
            dialogAddress.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogAddress.setContentView(R.layout.dialog_address);

            TextView textAddress = dialogAddress.findViewById(R.id.address_text);
            // Holds whatever the last address reply gave. Before any reply arrives it is null.
            textAddress.setText(addressOutput);

            Button createAddress = dialogAddress.findViewById(R.id.createAddress);
            createAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogAddress.dismiss();
                }
            });
            Button cancelAddress = dialogAddress.findViewById(R.id.cancelAddress);
            cancelAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogAddress.dismiss();
                }
            });

            dialogAddress.show();

        }

    }

    /**
     * Loads every saved favorite and, if there are any, hides the poster, clears the loading gate
     * and shows them all in a new list adapter.
     */
    public void searchPlaceNear() {

        favorites = databaseHelper.getAllFavorites(requireActivity());

        // With no favorites, the poster stays visible, statusPoster keeps its value and a toast
        // reports that nothing was found.
        if (favorites.size() > 0) {

            cardViewPoster.setVisibility(View.INVISIBLE);
            setLoading(false);

            placeListAdapter = new PlaceListAdapter(R.layout.place_list_item, favorites, this);
            recyclerView.setAdapter(placeListAdapter);
            // Notifies the pager adapter. The new list adapter is already fresh from its
            // constructor.
            adapter.notifyDataSetChanged();

        } else {
            cardViewPoster.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), getString(R.string.no_address_found), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Reloads favorites and, if the database search on the query returns any row, narrows the
     * existing list adapter to the titles containing the query.
     */
    private void searchPlace(final String query) {

        favorites = databaseHelper.getAllFavorites(requireActivity());

        // Needs a list adapter from a previous searchPlaceNear or displayPlaces call. Without one,
        // even with favorites present, only the toast appears.
        if (favorites.size() > 0 && placeListAdapter != null) {
            cardViewPoster.setVisibility(View.INVISIBLE);
            String text = null;
            // The cursor serves as a yes/no test. If it is null or empty, text stays null and the
            // list is left as it was.
            Cursor cursor = databaseHelper.search(query);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // A found TITLE only tells that the query matches; the list is filtered by the
                // typed query, so every matching place stays.
                do {
                    text = cursor.getString(cursor.getColumnIndex("TITLE"));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            // Filtering uses the in-memory list, not the cursor rows. For example, the query "par"
            // keeps every favorite whose lowercase title contains "par".
            if (text != null) {

                List<Favorite> filteredModeList = filter(favorites, query);
                placeListAdapter.setFilter(filteredModeList);
            }

        } else {

            Toast.makeText(getContext(), getString(R.string.no_address_found), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Case-insensitive substring match on titles. It keeps the input order and returns an empty
     * list when nothing matches.
     */
    private List<Favorite> filter(List<Favorite> models, String query) {
        query = query.toLowerCase();

        final List<Favorite> filteredModeList = new ArrayList<>();
        for (Favorite model : models) {
            final String text = model.getTitle().toLowerCase();
            if (text.contains(query)) {

                filteredModeList.add(model);
                // Each match sets loading on, and the check after the loop turns it off again. The
                // net effect is that any match leaves statusPoster false, while no match leaves it
                // unchanged.
                setLoading(true);
            }
        }
        if (filteredModeList.size() > 0) {
            setLoading(false);
        }
        return filteredModeList;
    }

    /**
     * Entry point for the host's action button. It toggles between map and list only when Play
     * services report SUCCESS.
     */
    public void onActionButtonClicked() {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext());

        if (status == ConnectionResult.SUCCESS) {
            toggleMapAndList();

            InputMethodManager inputManager = (InputMethodManager) requireActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
        } else if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
            // A resolvable error shows Google's dialog. Any other failure leaves the view
            // unchanged.
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), status,
                    ERROR_DIALOG_REQUEST).show();
        }
    }

    /**
     * Flips state, swaps which of the map and the list is visible along with the zoom buttons and
     * poster, then redraws the current favorites in the new mode.
     */
    private void toggleMapAndList() {

        // For example, MAP becomes LIST and LIST becomes MAP. The two ifs below then read the new
        // value.
        state = state == RequestState.State.MAP ? RequestState.State.LIST : RequestState.State.MAP;

        // The map fragment is hidden, not removed, so the same map comes back when toggling to MAP
        // again.
        if (state == RequestState.State.LIST) {
            if (mapFragment != null) {
                getChildFragmentManager().beginTransaction().hide(mapFragment).commit();
            }

            recyclerView.setVisibility(View.VISIBLE);
            actionZoomPlus.hide();
            actionZoomMinus.hide();

            // The poster returns only while statusPoster is still true, that is, before any list
            // has been shown.
            if (statusPoster) {
                cardViewPoster.setVisibility(View.VISIBLE);
            }


        }
        if (state == RequestState.State.MAP) {
            // The map fragment is created the first time the map is shown, and onMapReady later
            // sets map and draws the places. Afterwards it is only shown again.
            if (mapFragment == null) {
                mapFragment = SupportMapFragment.newInstance();
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

                transaction.replace(R.id.place_search_map_placeholder, mapFragment);
                transaction.commit();
                mapFragment.getMapAsync(this);
            } else {
                getChildFragmentManager().beginTransaction().show(mapFragment).commit();
            }

            // The poster ends up invisible in map mode whatever statusPoster holds, since both
            // branches set the same visibility.
            if (!statusPoster) {
                cardViewPoster.setVisibility(View.INVISIBLE);
            }
            if (statusPoster) {
                cardViewPoster.setVisibility(View.INVISIBLE);
            }

            recyclerView.setVisibility(View.INVISIBLE);
            actionZoomPlus.show();
            actionZoomMinus.show();

            places_null.setVisibility(View.INVISIBLE);
        }

        // If the map has not reported ready yet, displayPlacesOnMap skips drawing, and onMapReady
        // repeats this call once it is.
        displayPlaces(favorites);
    }

    /**
     * Sends places to the view matching state. It does nothing while statusPoster is true, so
     * callers must have cleared loading first.
     */
    public void displayPlaces(List<Favorite> nearbyFavorites) {

        // The list branch replaces the adapter each time, which drops any filter set by
        // searchPlace.
        if (!statusPoster) {

            if (state == RequestState.State.LIST) {
                placeListAdapter = new PlaceListAdapter(R.layout.place_list_item, nearbyFavorites, this);
                recyclerView.setAdapter(placeListAdapter);

                placeListAdapter.notifyDataSetChanged();

                // The empty-text view appears only for zero items and is hidden for one or more.
                if (placeListAdapter.getItemCount() == 0) {
                    places_null.setVisibility(View.VISIBLE);
                } else
                if (placeListAdapter.getItemCount() > 0) {
                    places_null.setVisibility(View.INVISIBLE);
                }
            }
            if (state == RequestState.State.MAP) {
                displayPlacesOnMap(nearbyFavorites);
            }

        }
    }

    /**
     * Draws markers only when a map is ready. It clears the map first, so markers from earlier
     * calls, including orange tap markers, disappear.
     */
    private void displayPlacesOnMap(List<Favorite> nearbyFavorites) {
        if (map != null) {

            // With an empty list, the map is left cleared and the camera is not moved.
            map.clear();

            if (nearbyFavorites.size() > 0) {

                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                for (Favorite place : nearbyFavorites) {
                    String name = place.getTitle();
                    LatLng latLng = place.getPosition();
                    if (latLng != null) {

                        MarkerOptions options = new MarkerOptions()
                                .position(latLng)
                                .title(name)
                                .zIndex(1);

                        // The tag lets the info-window and marker-click listeners recover the
                        // Favorite. Its z-index keeps it above the markers below, so it gets the tap.
                        map.addMarker(options).setTag(place);
                        builder.include(latLng);

                        // A second, untagged green marker is placed at the same position, below the
                        // tagged one. The click listeners ignore it because its tag is not a Favorite.
                        map.addMarker(new MarkerOptions()
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                                .position(latLng));

                    }

                    // Each pass moves the camera to that place at zoom 15, bearing 0 and tilt 45,
                    // so the view ends on the last place processed.
                    CameraPosition cameraPosition = CameraPosition.builder()
                            .target(latLng)
                            .zoom(15)
                            .bearing(0)
                            .tilt(45)
                            .build();

                    map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            }
        }
    }

    /**
     * Keeps the new map, enables location UI when the host and both runtime checks allow it,
     * attaches marker listeners and draws the current favorites.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setMapToolbarEnabled(false);

        if (listener.hasLocationPermission()) {
            // When the host reports permission but neither fine nor coarse location is granted,
            // the method returns here, before the listeners below are set and before places are
            // drawn.
            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.getUiSettings().setCompassEnabled(true);
            map.setTrafficEnabled(true);
        }


        // Only tagged markers carry a Favorite, so taps on the info windows of green or orange
        // markers are ignored.
        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                if (marker.getTag() instanceof Favorite) {
                    Favorite favorite = (Favorite) marker.getTag();
                    listener.onFavoriteMarkerSelected(favorite);
                }
            }
        });

        // A tap on a tagged marker drops an extra untagged orange marker at its position. Repeated
        // taps stack more of them until the next redraw clears the map.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getTag() instanceof Favorite) {
                    Favorite favorite = (Favorite) marker.getTag();

                    LatLng latLng = favorite.getPosition();

                    map.addMarker(new MarkerOptions()
                            .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE))
                            .position(latLng));
                }
                // Returning false lets the map also apply its default tap handling, which centres
                // the marker and opens its info window.
                return false;
            }
        });

        // Draws whatever favorites are already loaded, covering the case where toggleMapAndList
        // ran before the map was ready.
        displayPlaces(favorites);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Both pages run the same call, position 0 by falling through to case 1. Its result is
     * discarded, and requireActivity throws IllegalStateException if that page is not attached.
     */
    @Override
    public void onPageSelected(int position) {

        switch (position) {
            case 0:
                adapter.getItem(position).requireActivity();
                // falls through
            case 1:
                adapter.getItem(position).requireActivity();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPlaceListSelected(Favorite favorite) {
        listener.onPlaceListSelected(favorite);
    }

    /**
     * Uses the client and callback built in getLastLocation, so it must not run before
     * onViewCreated.
     */
    private void removeLocationUpdates() {
        client.removeLocationUpdates(locationCallback);
    }

    /**
     * Starts updates only when at least one location permission is granted. Fixes are delivered on
     * the main looper, so the callback can touch views and start the service directly.
     */
    private void requestLocationUpdates() {

        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Each result then arrives in the callback built in getLastLocation.
        client.requestLocationUpdates(locationRequest, locationCallback, requireActivity().getMainLooper());
    }

    /**
     * Unlike requestLocationUpdates, this requires both fine and coarse permissions, and it
     * reports to the host if either is missing.
     */
    private void prepRequestLocationUpdates() {

        if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocationUpdates();
        } else {
            listener.onLocationPermissionsError();
        }
    }

    /**
     * Creates the result receiver, the location client, the per-fix callback and a high-accuracy
     * request every 60000 ms, at most every 15000 ms. It only prepares these and does not fetch a
     * location itself.
     */
    private void getLastLocation() {

        addressRequested = false;
        mResultReceiver = new AddressResultReceiver(new Handler());
        client = LocationServices.getFusedLocationProviderClient(requireActivity());
        // Each fix replaces mLastLocation and starts one address lookup, so a new lookup begins
        // with every update.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                mLastLocation = locationResult.getLastLocation();
                startIntentService();
                // Set after the service starts, so the flag stays true until the receiver's reply
                // clears it.
                addressRequested = true;
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);

            }
        };
        // The request objects are reused on every onResume, so the interval settings here apply to
        // each restart.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(ONE_MINUTE);
        // For example, 60000 / 4 gives 15000 ms, the shortest spacing between accepted fixes.
        locationRequest.setFastestInterval(ONE_MINUTE / 4);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }

    /**
     * Shows the progress bar while an address lookup is pending and removes it otherwise. Called
     * only from the receiver after the flag is cleared, so in the shown code it hides the bar.
     */
    private void updateUIWidgets() {

        if (addressRequested) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the address service's reply on the Handler built in getLastLocation, which uses
     * that thread's looper, so onReceiveResult runs there.
     */
    @SuppressLint("ParcelCreator")
    private class AddressResultReceiver extends ResultReceiver {
        AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // The key must match the one FetchAddressIntentService uses. A missing entry stores
            // null.
            addressOutput = resultData.getString("com.brivono.facebook.master.RESULT_DATA_KEY");

            addressRequested = false;
            // Reads the flag just cleared above, so the progress bar is removed.
            updateUIWidgets();
        }
    }

    /**
     * Hands the receiver and the latest fix to the address service. The extra keys must match
     * those the service reads.
     */
    private void startIntentService() {
        Intent intent = new Intent(getActivity(), FetchAddressIntentService.class);
        intent.putExtra("com.brivono.facebook.master.RECEIVER", mResultReceiver);
        intent.putExtra("com.brivono.facebook.master.LOCATION_DATA_EXTRA", mLastLocation);
        requireActivity().startService(intent);
    }

    /**
     * Contract the host activity must fulfil. onAttach casts to it, and every callback here relies
     * on it being set.
     */
    public interface Listener {
        boolean isInternetConnected();
        void onLocationPermissionsError();

        boolean hasLocationPermission();

        void onPlaceListSelected(Favorite favorite);

        void onFavoriteMarkerSelected(Favorite favorite);
    }

}
