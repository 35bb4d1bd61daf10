/*
 * Hosts the main screen and puts every other screen on top of it. The main screen is a
 * ListMapFragment, added once under the tag "main" and found again by that tag after recreation.
 * Details, image, video and tools screens go above it through one back-stack entry. The fragments
 * reach this activity only through their Listener interfaces: place taps open the details,
 * bottom-sheet buttons open screens or pass straight on to the main fragment, and the details'
 * buttons edit, delete or go back. It also answers the fragments' questions about network and
 * location permission, and asks for the phone permission before starting a call intent.
 */
package com.brivono.facebook.master;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brivono.facebook.master.fragments.ImageFragment;
import com.brivono.facebook.master.fragments.ListMapFragment;
import com.brivono.facebook.master.fragments.PagerBottomLeftFragment;
import com.brivono.facebook.master.fragments.PagerBottomRightFragment;
import com.brivono.facebook.master.fragments.PlaceDetailsFragment;
import com.brivono.facebook.master.fragments.ToolsFragment;
import com.brivono.facebook.master.fragments.VideoFragment;
import com.brivono.facebook.master.model.Favorite;
import com.brivono.facebook.master.model.PlaceTextUtils;
import com.brivono.facebook.master.utils.DatabaseHelper;

/**
 * The start: shows the main screen (ListMapFragment) and opens every other screen above it.
 */
public class MainActivity extends AppCompatActivity implements ListMapFragment.Listener,
        PlaceDetailsFragment.Listener, ImageFragment.Listener, VideoFragment.Listener,
        ToolsFragment.Listener, PagerBottomLeftFragment.Listener, PagerBottomRightFragment.Listener {

    /**
     * Request codes passed to requestPermissions, so onRequestPermissionsResult can tell which
     * answer arrived; only the phone request is acted on there.
     */
    private static final int REQUEST_LOCATION = 1;
    private static final int REQUEST_CALL_PHONE = 2;
    /**
     * After recreation the fragment manager restores the main fragment under this tag, and
     * onCreate finds it by the tag instead of adding a second copy.
     */
    private static final String TAG_MAIN = "main";
    /**
     * Keys passed to PlaceTextUtils.getFieldName for the hints of the overwrite form. Index i of
     * this array, of the values array and of the inputs all describe one field, in the order the
     * Favorite constructor takes them.
     */
    private static final String[] OVERWRITE_FIELDS = {"_title", "_address", "_description", "_phone", "_hours"};

    private Toolbar toolbar;
    private ListMapFragment listMapFragment;
    /**
     * Call intent held while the phone permission is being asked for; it is started or dropped
     * when the answer arrives.
     */
    private Intent pendingCall;
    /**
     * Set on the first location request, so later permission errors from the main screen do not
     * ask again while this activity instance lives.
     */
    private boolean locationPermissionAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FragmentManager manager = getSupportFragmentManager();
        // Null only on a fresh start; on recreation the restored fragment is reused and keeps its
        // place in the container.
        listMapFragment = (ListMapFragment) manager.findFragmentByTag(TAG_MAIN);
        if (listMapFragment == null) {
            listMapFragment = ListMapFragment.newInstance();
            manager.beginTransaction().add(R.id.container, listMapFragment, TAG_MAIN).commit();
        }
        // The details screen sets its own toolbar as the action bar; the host takes it back when
        // the details close.
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Runs after every back-stack change, pops included, so the host toolbar comes
                // back as soon as the fragment in the container is anything but a details screen.
                if (!(getSupportFragmentManager().findFragmentById(R.id.container) instanceof PlaceDetailsFragment)) {
                    toolbar.setVisibility(View.VISIBLE);
                    setSupportActionBar(toolbar);
                }
            }
        });
    }

    /**
     * Shows the screen above the main one, which stays added (only hidden), so the bottom sheet's
     * pages inside its view are kept. A screen shown before is closed first.
     */
    private void showScreen(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // With a null name and POP_BACK_STACK_INCLUSIVE, every entry is popped synchronously
        // before the new one is added. At most one screen therefore sits above the main one, and a
        // new screen replaces the old.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Hiding rather than replacing keeps the main fragment's view and its pager alive. The
        // back-stack entry makes a later pop remove the new screen and show the main one again.
        manager.beginTransaction()
                .hide(listMapFragment)
                .add(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void showDetails(Favorite favorite) {
        PlaceDetailsFragment fragment = PlaceDetailsFragment.newInstance();
        Bundle arguments = new Bundle();
        // The favorite travels as a Parcelable under the key "place", which the details screen
        // reads from its arguments.
        arguments.putParcelable("place", favorite);
        fragment.setArguments(arguments);
        showScreen(fragment);
        // Hidden after the transaction because the details screen brings its own toolbar; the
        // back-stack listener shows this one again once the details are gone.
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow pops the top screen, just as onGoBack does for the fragments.
        if (item.getItemId() == android.R.id.home) {
            onGoBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean isInternetConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    public boolean hasLocationPermission() {
        // Either fine or coarse location is enough for the main screen.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationPermissionsError() {
        // Asked once per activity: the answer resumes the main screen, which checks again.
        if (!locationPermissionAsked) {
            locationPermissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        }
    }

    @Override
    public void onPlaceListSelected(Favorite favorite) {
        showDetails(favorite);
    }

    @Override
    public void onFavoriteMarkerSelected(Favorite favorite) {
        showDetails(favorite);
    }

    @Override
    public void onCallPhone(Intent intent) {
        // With the permission granted, the call starts at once; otherwise the intent waits in
        // pendingCall and the user's answer decides.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        } else {
            pendingCall = intent;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Empty results mean the request was interrupted, not answered: the call then waits.
        if (requestCode == REQUEST_CALL_PHONE && grantResults.length > 0) {
            // Only the first result is read, since the request asks for CALL_PHONE alone.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingCall != null) {
                startActivity(pendingCall);
            }
            // Cleared on grant and on denial alike, so a later answer cannot start an old call.
            pendingCall = null;
        }
    }

    @Override
    public void onDeleteButtonClicked() {
        // Closes the details of the deleted place, then has the main fragment search again so the
        // removed place leaves the list.
        onGoBack();
        listMapFragment.searchPlaceNear();
    }

    @Override
    public void onOverwriteButtonClicked(final Favorite favorite) {
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        // Filled in OVERWRITE_FIELDS order; the loop below gives inputs[i] the text values[i] and
        // the hint for OVERWRITE_FIELDS[i].
        String[] values = {favorite.getTitle(), favorite.getAddress(), favorite.getDescription(),
                favorite.getPhone(), favorite.getDate()};
        final EditText[] inputs = new EditText[OVERWRITE_FIELDS.length];
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = new EditText(this);
            inputs[i].setHint(PlaceTextUtils.getFieldName(this, OVERWRITE_FIELDS[i]));
            inputs[i].setText(values[i]);
            form.addView(inputs[i]);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.overwrite)
                .setView(form)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Built from the edited texts in the same order. The uri and coordinates
                        // come from the old favorite, so the place keeps its map position.
                        Favorite changed = new Favorite(inputs[0].getText().toString(),
                                inputs[1].getText().toString(), inputs[2].getText().toString(),
                                inputs[3].getText().toString(), inputs[4].getText().toString(),
                                favorite.getUri(), favorite.getLatitude(), favorite.getLongitude());
                        overwriteFavorite(favorite, changed);
                    }
                })
                .show();
    }

    private void overwriteFavorite(Favorite favorite, Favorite changed) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(this);
        // Rows are found by the old title and coordinates, and each matching row gets the new
        // values. Two rows saved with the same title and position therefore change together.
        Cursor cursor = databaseHelper.getFavoriteID(favorite);
        while (cursor.moveToNext()) {
            databaseHelper.updateFavorite(cursor.getInt(0), changed);
        }
        cursor.close();
        // The main screen reloads first. The details then reopen with the changed favorite, and
        // showScreen closes the old details beforehand.
        listMapFragment.searchPlaceNear();
        showDetails(changed);
    }

    @Override
    public void onGoBack() {
        // Asynchronous pop of the top entry; the back-stack listener then restores the host
        // toolbar if needed.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void displayImageFragment() {
        // Like the video and tools screens, this replaces any screen already shown, because
        // showScreen empties the back stack first.
        showScreen(ImageFragment.newInstance());
    }

    @Override
    public void displayVideoFragment() {
        showScreen(VideoFragment.newInstance());
    }

    @Override
    public void displayToolsFragment() {
        showScreen(ToolsFragment.newInstance());
    }

    @Override
    public void searchPlaceNear() {
        // The first bottom-sheet page's buttons act on the main fragment, so their calls are
        // passed straight on.
        listMapFragment.searchPlaceNear();
    }

    @Override
    public void onActionButtonClicked() {
        listMapFragment.onActionButtonClicked();
    }

    @Override
    public void showPlaceNear() {
        listMapFragment.showPlaceNear();
    }
}
