/*
 * Tests the map of saved places, the reverse-geocoded address and the bottom sheet. A shadow
 * replaces Geocoder; two static fields set its answer, so the address service gets a chosen list
 * or an IOException without a network. Map checks reach the SupportMapFragment inside the current
 * screen and count its view's children as markers. Address checks either run the service by hand
 * with their own receiver or let a simulated location make the activity start it. The screen's
 * private ad field is reached by reflection so a listener can record that the ad opened.
 */
package com.brivono.facebook.master;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivono.facebook.bottomsheet.BehaviorBottomSheet;
import com.brivono.facebook.master.fragments.ListMapFragment;
import com.brivono.facebook.master.model.Favorite;
import com.brivono.facebook.master.requests.FetchAddressIntentService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map, the current address and the bottom sheet. */
@Config(shadows = MapAndAddressTest.TestGeocoder.class)
public class MapAndAddressTest extends AppTest {

    /** A geocoder that finds the addresses a test gives it, or fails. */
    @Implements(Geocoder.class)
    public static class TestGeocoder {
        /**
         * Static so a test can set what the shadow Robolectric creates will return; geocoderFinds
         * sets both fields.
         */
        static List<Address> found;
        static boolean fails;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // An IOException lets a test reach the service's failure path.
            if (fails) throw new IOException("no service");
            // The position and maxResults are ignored; every lookup gets the same list.
            return found;
        }
    }

    private GoogleMap map;

    @Test
    public void theMapShowsAMarkerPerFavoriteZoomsOpensDetailsAndComesBackAfterARecreation() {
        addFavorite("Central Cafe", "1 Main St", "", "", "", "", 48.85, 2.35);
        addFavorite("Lake Park", "2 Shore Rd", "", "", "", "", 48.86, 2.36);
        start();
        // Saved places loads the rows; the next tap switches from the list to the map.
        tap(R.id.button_saved_places);
        tap(R.id.button_map_list);

        SupportMapFragment mapFragment = mapFragment();
        // The callback fires once the map is ready, which the idle below brings about; the map is
        // kept so its camera can be read.
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        idle();
        ViewGroup markers = (ViewGroup) mapFragment.getView();
        // One child per favorite: two rows give two markers.
        assertEquals(2, markers.getChildCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.place_search_recyclerview).getVisibility());

        // The map opens at zoom 15, and each plus or minus tap moves it by one, so one plus and
        // two minus taps end at 14.
        assertEquals(15, map.getCameraPosition().zoom, 0);
        tap(R.id.zoom_plus_button);
        assertEquals(16, map.getCameraPosition().zoom, 0);
        tap(R.id.zoom_minus_button);
        tap(R.id.zoom_minus_button);
        assertEquals(14, map.getCameraPosition().zoom, 0);

        // The second marker is Lake Park; its details screen gets the favorite as the "place"
        // argument.
        markers.getChildAt(1).performClick();
        idle();
        assertEquals("Lake Park", ((Favorite) screen().getArguments().getParcelable("place")).getTitle());
        activity.onBackPressed();
        idle();

        // The toggle returns to the list and only hides the map fragment, so the same instance
        // still exists.
        tap(R.id.button_map_list);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.place_search_recyclerview).getVisibility());
        assertTrue(mapFragment.isHidden());

        // Recreation builds a new activity, so the reference is replaced and the map fragment is
        // looked up again, since the restored screen holds a new one.
        controller.recreate();
        activity = controller.get();
        idle();
        tap(R.id.button_map_list);
        assertEquals(2, ((ViewGroup) mapFragment().getView()).getChildCount());
    }

    private SupportMapFragment mapFragment() {
        return (SupportMapFragment) screen().getChildFragmentManager().findFragmentById(R.id.place_search_map_placeholder);
    }

    private String addressFor(Location location) {
        // A one-slot array lets the anonymous receiver hand its text back. A receiver with a null
        // handler is called on the sending thread, so the text is set by the time handleIntent
        // returns.
        final String[] result = new String[1];
        Intent intent = new Intent(app, FetchAddressIntentService.class)
                .putExtra(FetchAddressIntentService.RECEIVER, new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        result[0] = resultData.getString(FetchAddressIntentService.RESULT_DATA_KEY);
                    }
                })
                .putExtra(FetchAddressIntentService.LOCATION_DATA_EXTRA, location);
        // Runs the service's work on the test thread, so the call is synchronous.
        Robolectric.buildIntentService(FetchAddressIntentService.class, intent).create().handleIntent();
        return result[0];
    }

    private static Location location() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(48.85);
        location.setLongitude(2.35);
        return location;
    }

    private void geocoderFinds(String... lines) {
        Address address = new Address(Locale.US);
        for (int i = 0; i < lines.length; i++) {
            address.setAddressLine(i, lines[i]);
        }
        TestGeocoder.fails = false;
        // No lines means an empty result, not an address without lines, which the service reports
        // as not found.
        TestGeocoder.found = lines.length == 0 ? Collections.<Address>emptyList() : Collections.singletonList(address);
    }

    @Test
    public void aReportedLocationEndsAsItsAddressInTheAddressDialog() {
        // With both location permissions granted, the activity listens for location instead of
        // asking for permission.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        geocoderFinds("1 Main St", "Paris");
        start();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The simulated fix makes the app start the address service; Robolectric only records that
        // start, so the test runs the recorded intent itself.
        shadowOf(locations).simulateLocation(location());
        idle();
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(FetchAddressIntentService.class, started).create().handleIntent();
        idle();

        // The dialog joins the address lines with a newline: "1 Main St" and "Paris" become "1
        // Main St\nParis".
        tap(R.id.button_current_address);
        TextView address = ShadowDialog.getLatestDialog().findViewById(R.id.address_text);
        assertEquals("1 Main St\nParis", address.getText().toString());
    }

    @Test
    public void withoutLocationPermissionTheHostAsksForIt() {
        start();
        // Without grants at start, the activity asks for fine and then coarse location, in that
        // order.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked[1]);
    }

    @Test
    public void theAddressServiceSendsAnErrorTextWhenNoAddressIsFoundOrTheGeocoderFails() {
        geocoderFinds();
        // An empty result gives the no_address_found text, while a geocoder failure gives the
        // general error text.
        assertEquals(app.getString(R.string.no_address_found), addressFor(location()));
        TestGeocoder.fails = true;
        assertEquals(app.getString(R.string.error), addressFor(location()));
    }

    @Test
    public void collapsingTheSheetInListModeShowsTheInterstitialAndTheToggleHalfExpandsIt() throws Exception {
        start();
        // The ad is a private field of the screen, reached by reflection to attach a listener that
        // notes when it opens.
        Field interstitial = ListMapFragment.class.getDeclaredField("mInterstitialAd");
        interstitial.setAccessible(true);
        final boolean[] shown = {false};
        ((InterstitialAd) interstitial.get(screen())).setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                shown[0] = true;
            }
        });
        BehaviorBottomSheet<View> sheet = BehaviorBottomSheet.from(activity.findViewById(R.id.bottom_sheet));
        // In list mode, collapsing the sheet is what shows the interstitial.
        sheet.setState(BehaviorBottomSheet.STATE_COLLAPSED);
        idle();
        assertTrue(shown[0]);
        // From collapsed, the toggle moves the sheet to half expanded, not to fully expanded.
        tap(R.id.bottomsheet_toggle_button);
        assertEquals(BehaviorBottomSheet.STATE_HALF_EXPANDED, sheet.getState());
    }
}
