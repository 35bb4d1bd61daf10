/*
 * Gives each test a fresh start and the helpers to drive the app as a user would. Before each
 * test, the database singleton and the file provider's cached folders are dropped, so an earlier
 * test's state does not carry over. start() builds MainActivity and settles its looper. The other
 * helpers tap views, menu items and list rows, read the current fragment, and read the activities
 * or choosers the app started. openPicker() stores the request that choose() and answer() later
 * use to hand a result back, so a picker must be opened before it is answered.
 */
package com.brivono.facebook.master;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivono.facebook.master.requests.RequestState;
import com.brivono.facebook.master.utils.DatabaseHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's tests share: a fresh database, MainActivity started as a user starts it, and taps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    @Before
    public void resetDatabase() throws Exception {
        // Clearing the private static instance makes the next getInstance build a new helper
        // instead of reusing an earlier test's one.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // The file provider keeps the folders it found first; each test has folders of its own.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
    }

    protected void start() {
        // setup() takes the activity through create, start, resume and visible, as a launch does.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    protected static void idle() {
        // Runs everything queued on the main looper, so posted work and fragment transactions have
        // finished before a test checks the screen.
        ShadowLooper.idleMainLooper();
    }

    protected void addFavorite(String title, String address, String description, String phone,
                               String hours, String picture, double latitude, double longitude) {
        DatabaseHelper.getInstance(app).getWritableDatabase().execSQL("INSERT INTO favorites "
                        + "(TITLE, ADDRESS, DESCRIPTION, PHONE, DATE, URI, LATITUDE, LONGITUDE) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
                new Object[]{title, address, description, phone, hours, picture, latitude, longitude});
    }

    protected void tap(int id) {
        View view = activity.findViewById(id);
        // performClick runs the listener directly; idling afterwards lets any transaction it
        // posted take effect.
        view.performClick();
        idle();
    }

    /** A row of a list on the screen, laid out first. */
    protected View row(int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Measuring and laying out at a fixed 480 by 1600 makes the list bind the rows that fit. A
        // row outside that space has no holder, so the lookup below returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected int rows(int listId) {
        RecyclerView list = activity.findViewById(listId);
        // A list with no adapter yet counts as empty instead of failing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected Fragment screen() {
        // The fragment now in the activity's container is the screen the user sees.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** How the app hands a file to another app: a content URI of its FileProvider. */
    protected Uri shared(File file) {
        return FileProvider.getUriForFile(app, RequestState.FILE_PROVIDER, file);
    }

    protected Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The intent a chooser that the app started offers. */
    protected Intent nextShared() {
        Intent chooser = nextStarted();
        // The app wraps its share intent in a chooser; the intent it offers is the chooser's
        // EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    protected void pickMenu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Runs the item's action as a toolbar tap would, without opening an overflow menu.
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private ShadowActivity.IntentForResult pickerRequest;

    /** Starts the picker that the screen asked for. */
    protected Activity openPicker(Class<? extends Activity> pickerClass) {
        // Keeps the latest start-for-result, because answer() needs its intent to route the result
        // back.
        pickerRequest = shadowOf(activity).getNextStartedActivityForResult();
        return Robolectric.buildActivity(pickerClass, pickerRequest.intent).setup().get();
    }

    protected static ListView list(Activity picker) {
        // Expects the picker's content to be one layout whose last child is the list; choose()
        // treats the first child as the done button when there is more than one.
        ViewGroup layout = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        return (ListView) layout.getChildAt(layout.getChildCount() - 1);
    }

    /** Taps the rows, then the done button where the picker has one, and answers the screen. */
    protected void choose(Activity picker, int... rows) {
        for (int row : rows) {
            shadowOf(list(picker)).performItemClick(row);
        }
        ViewGroup layout = (ViewGroup) list(picker).getParent();
        // A layout with only the list has no done button, so the row taps alone make the choice.
        if (layout.getChildCount() > 1) layout.getChildAt(0).performClick();
        answer(picker);
    }

    protected void answer(Activity picker) {
        // Delivers whatever the picker set with setResult to the main activity, as if the picker
        // had returned. A picker finished without a result sends its default code and a null
        // intent.
        shadowOf(activity).receiveResult(pickerRequest.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    protected static File file(File folder, String name, long size) throws Exception {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile data = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing data, so even a 26 MiB file is
            // cheap to make.
            data.setLength(size);
        }
        return file;
    }
}
