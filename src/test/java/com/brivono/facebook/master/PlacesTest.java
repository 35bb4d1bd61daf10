/*
 * Tests the saved places list and its search, the details screen and its actions, and the rules of
 * the field factory and the database. Most tests insert two favorites straight into the database,
 * with a real picture file in the app's files folder. They then open saved places and read rows
 * laid out through row(). A row opens the details screen, whose buttons call, delete, overwrite
 * and share; each result is checked through the started intent, a dialog or the database. The last
 * two tests call the model and database classes directly without starting the activity.
 */
package com.brivono.facebook.master;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.brivono.facebook.master.fragments.ListMapFragment;
import com.brivono.facebook.master.fragments.PlaceDetailsFragment;
import com.brivono.facebook.master.model.Favorite;
import com.brivono.facebook.master.model.PlaceFieldData;
import com.brivono.facebook.master.model.PlaceFieldDataFactory;
import com.brivono.facebook.master.model.PlaceTextUtils;
import com.brivono.facebook.master.utils.DatabaseHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved places, their search, the details screen and its actions. */
public class PlacesTest extends AppTest {

    private File picture;

    private void startWithTwoPlaces() throws Exception {
        // The 2048-byte file gives sharing a real picture that FileProvider can turn into a URI.
        picture = file(app.getFilesDir(), "cafe.jpg", 2048);
        // Only the first place has a phone and hours, and only the second has a description; the
        // details and call tests depend on this.
        addFavorite("Central Cafe", "1 Main St", "", "555-0100", "8-18", picture.getPath(), 48.85, 2.35);
        addFavorite("Lake Park", "2 Shore Rd", "Green", "", "", picture.getPath(), 48.86, 2.36);
        start();
        tap(R.id.button_saved_places);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void savedPlacesListsEveryFavorite() throws Exception {
        startWithTwoPlaces();
        assertEquals(2, rows(R.id.place_search_recyclerview));
        assertEquals("Lake Park", text(row(R.id.place_search_recyclerview, 1), R.id.place_list_item_title));
        // Once there are rows, the poster card is hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.cardViewPoster).getVisibility());
    }

    @Test
    public void savedPlacesWithNoneSavedKeepsThePosterAndToasts() {
        start();
        tap(R.id.button_saved_places);
        // The empty case reuses the no_address_found text for its toast.
        assertEquals(activity.getString(R.string.no_address_found), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardViewPoster).getVisibility());
    }

    @Test
    public void theSearchActionFiltersTheListByTitle() throws Exception {
        startWithTwoPlaces();
        EditText search = activity.findViewById(R.id.place_search_edittext);
        search.setText("lake");
        // The editor's search action runs the filter. Case does not matter: "lake" finds only Lake
        // Park, while "a" matches both titles.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(1, rows(R.id.place_search_recyclerview));
        assertEquals("Lake Park", text(row(R.id.place_search_recyclerview, 0), R.id.place_list_item_title));

        search.setText("a");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(2, rows(R.id.place_search_recyclerview));
    }

    private PlaceDetailsFragment openDetails(int position) {
        row(R.id.place_search_recyclerview, position).performClick();
        idle();
        return (PlaceDetailsFragment) screen();
    }

    @Test
    public void aRowOpensItsDetails() throws Exception {
        startWithTwoPlaces();
        openDetails(1);
        Toolbar toolbar = activity.findViewById(R.id.place_details_toolbar);
        assertEquals("Lake Park", toolbar.getTitle().toString());
        // Lake Park's details have five field rows. Row 2 is its description, and row 3 is a field
        // it lacks, shown as not_available.
        assertEquals(5, rows(R.id.place_details_recyclerview));
        View description = row(R.id.place_details_recyclerview, 2);
        assertEquals(activity.getString(R.string.place_field_description), text(description, android.R.id.text1));
        assertEquals("Green", text(description, android.R.id.text2));
        assertEquals(activity.getString(R.string.not_available),
                text(row(R.id.place_details_recyclerview, 3), android.R.id.text2));
        // Lake Park has no phone, so the call button is not shown.
        assertFalse(((FloatingActionButton) activity.findViewById(R.id.place_details_actionbutton)).isShown());
    }

    @Test
    public void callAsksForThePermissionThenCalls() throws Exception {
        startWithTwoPlaces();
        openDetails(0);
        tap(R.id.place_details_actionbutton);
        // Without the permission, the tap only requests CALL_PHONE and starts no call.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(nextStarted().getAction()));

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Granting the permission and delivering the result makes the activity place the call. The
        // tel URI drops the dash, so 555-0100 becomes 5550100.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:5550100"), call.getData());
    }

    @Test
    public void deleteRemovesTheRowAndReturnsToTheRefreshedList() throws Exception {
        startWithTwoPlaces();
        openDetails(0);
        // Delete returns to the list reloaded from the database, so one row is left and it is Lake
        // Park.
        tap(R.id.layout_details_delete);
        assertTrue(screen() instanceof ListMapFragment);
        assertEquals(1, rows(R.id.place_search_recyclerview));
        assertEquals("Lake Park", DatabaseHelper.getInstance(app).getAllFavorites(app).get(0).getTitle());
    }

    @Test
    public void overwriteWritesTheChangedFieldsOverTheRow() throws Exception {
        startWithTwoPlaces();
        openDetails(1);
        tap(R.id.layout_details_overwrite);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // The title field is found by its current text, Lake Park. Only that field changes; the
        // address keeps its old value.
        dialog.getWindow().getDecorView().findViewsWithText(found, "Lake Park", View.FIND_VIEWS_WITH_TEXT);
        ((EditText) found.get(0)).setText("Lake Garden");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Index 1 is the second inserted row, the one that was edited.
        Favorite saved = DatabaseHelper.getInstance(app).getAllFavorites(app).get(1);
        assertEquals("Lake Garden", saved.getTitle());
        assertEquals("2 Shore Rd", saved.getAddress());
        assertEquals("Lake Garden", ((Toolbar) activity.findViewById(R.id.place_details_toolbar)).getTitle().toString());
    }

    @Test
    public void shareSendsThePictureWithTitleAndDescription() throws Exception {
        // Zoo is inserted before the other two, so it is row 0 and Lake Park is row 2. Zoo's
        // picture is already a content URI and is shared as it stands, while a file path goes
        // through FileProvider.
        addFavorite("Zoo", "", "", "", "", "content://media/external/images/media/5", 1, 2);
        startWithTwoPlaces();
        openDetails(2);
        tap(R.id.layout_details_share);
        Intent shared = nextShared();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("Lake Park", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Green", shared.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(shared(picture), shared.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.onBackPressed();
        idle();
        openDetails(0);
        tap(R.id.layout_details_share);
        assertEquals(Uri.parse("content://media/external/images/media/5"), nextShared().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aTapOnTheAddressNavigatesAndOnAnotherRowGivesDirections() throws Exception {
        startWithTwoPlaces();
        openDetails(0);
        row(R.id.place_details_recyclerview, 1).performClick();
        // The address row starts an intent whose data reads q= followed by the address. The first
        // row gives a directions link with the latitude and longitude, where the comma is encoded
        // as %2C.
        assertEquals("q=1 Main St", nextStarted().getData().getSchemeSpecificPart());
        row(R.id.place_details_recyclerview, 0).performClick();
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=48.85%2C2.35", nextStarted().getData().toString());
    }

    @Test
    public void fieldRules() {
        Favorite place = new Favorite("T", "", "D", "1", "9-5", "/p.jpg", 1, 2);
        // An empty address gives the not_available text but keeps the MAP type.
        assertEquals(app.getString(R.string.not_available), PlaceFieldDataFactory.newPlaceField(app, "_address", place).getValue());
        assertEquals(PlaceFieldData.Type.MAP, PlaceFieldDataFactory.newPlaceField(app, "_address", place).getType());
        assertEquals(PlaceFieldData.Type.TEXT, PlaceFieldDataFactory.newPlaceField(app, "_phone", place).getType());
        // An unknown field name gives null from both the factory and the text utilities, and an
        // empty list gives no value.
        assertNull(PlaceFieldDataFactory.newPlaceField(app, "_unknown", place));
        assertNull(PlaceTextUtils.getFieldName(app, "_unknown"));
        assertNull(PlaceTextUtils.getFieldValue(app, Collections.<Favorite>emptyList(), "_title"));
        // With a null fourth value, the factory returns null even for the title field.
        assertNull(PlaceFieldDataFactory.newPlaceField(app, "_title", new Favorite("T", "A", "D", null, "9-5", "/p.jpg", 1, 2)));
    }

    @Test
    public void databaseRules() {
        addFavorite("Central Cafe", "1 Main St", "", "", "", "", 1, 2);
        DatabaseHelper database = DatabaseHelper.getInstance(app);
        // Search ignores case: "CAFE" finds Central Cafe, and "zoo" finds nothing.
        assertEquals(1, database.search("CAFE").getCount());
        assertEquals(0, database.search("zoo").getCount());
        // Deleting an id that does not exist returns 0 and leaves the one row in place.
        assertEquals(0, (int) database.deleteFavorite(99));
        assertEquals(1, database.getAllFavorites(app).size());
    }
}
