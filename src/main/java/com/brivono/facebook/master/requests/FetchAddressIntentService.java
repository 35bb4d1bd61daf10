/*
 * Runs on the IntentService worker thread. It reads a ResultReceiver and a Location from the
 * intent extras and asks the platform Geocoder for one address at that point. The address lines go
 * back to the receiver, joined by the system line separator, with SUCCESS_RESULT. A geocoder error
 * or an empty answer is sent instead with FAILURE_RESULT and a message from the app's strings. The
 * text always travels under RESULT_DATA_KEY.
 */
package com.brivono.facebook.master.requests;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.brivono.facebook.master.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Turns the location that ListMapFragment sends into an address text and hands it back to the
 * fragment's receiver.
 */
public class FetchAddressIntentService extends IntentService {

    /**
     * Result codes passed to ResultReceiver.send; the receiving side tells success from failure by
     * them.
     */
    public static final int SUCCESS_RESULT = 0;
    public static final int FAILURE_RESULT = 1;
    private static final String PACKAGE_NAME = "com.brivono.facebook.master";
    /**
     * Extra keys are prefixed with the package name so they stay apart from other extras.
     */
    public static final String RECEIVER = PACKAGE_NAME + ".RECEIVER";
    public static final String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
    public static final String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

    public FetchAddressIntentService() {
        super("FetchAddressIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) return;
        ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
        Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);
        // Without a receiver no result can be returned, so the request is dropped.
        if (receiver == null) return;

        List<Address> addresses = null;
        try {
            // A blocking lookup that can go to the network, which is why it runs here off the main
            // thread; maxResults 1 asks for a single address.
            addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException | IllegalArgumentException e) {
            // Reached when the geocoder service fails (IOException) or a coordinate is out of
            // range (IllegalArgumentException), for example a latitude outside -90..90.
            deliverResult(receiver, FAILURE_RESULT, getString(R.string.error));
            return;
        }

        if (addresses == null || addresses.isEmpty()) {
            deliverResult(receiver, FAILURE_RESULT, getString(R.string.no_address_found));
            return;
        }

        Address address = addresses.get(0);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            lines.add(address.getAddressLine(i));
        }
        deliverResult(receiver, SUCCESS_RESULT, TextUtils.join(System.getProperty("line.separator"), lines));
    }

    private void deliverResult(ResultReceiver receiver, int resultCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_DATA_KEY, message);
        receiver.send(resultCode, bundle);
    }
}
