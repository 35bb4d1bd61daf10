/*
 * Tests the image and video screens against files placed in external storage before each test: two
 * images and two videos, one of which is too large to share. A screen's pick button starts the
 * image picker for a result. The test opens the picker from that request, taps rows and hands the
 * result back, then sends through the menu and reads the chooser. The last test follows the reward
 * count stored through RequestState and the badge that shows it.
 */
package com.brivono.facebook.master;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivono.facebook.master.requests.RequestState;
import com.facebook.imagepicker.activity.ImagePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The image and video screens, their picker and the bonus counter. */
public class MediaTest extends AppTest {

    private File cat;
    private File clip;

    @Before
    public void media() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // The files are small except huge.mp4, which is 26 × 1024 × 1024 = 27,262,976 bytes, above
        // twenty-five megabytes.
        cat = file(storage, "DCIM/cat.jpg", 3000);
        file(storage, "Pictures/dog.png", 3000);
        clip = file(storage, "Movies/clip.mp4", 5000);
        file(storage, "Movies/huge.mp4", 26L * 1024 * 1024);
        // Without read permission the picker would have no storage to list.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private String name(Activity picker, int row) {
        // A row's label is its adapter item's toString: a file name, or a folder name in folder
        // mode.
        return list(picker).getAdapter().getItem(row).toString();
    }

    @Test
    public void theImageScreenPicksAnImageAndSharesIt() {
        start();
        tap(R.id.button_image);
        tap(R.id.layout_pick);
        Activity picker = openPicker(ImagePickerActivity.class);
        // The image screen's picker lists only the two images, with cat.jpg first.
        assertEquals(2, list(picker).getCount());
        assertEquals("cat.jpg", name(picker, 0));
        choose(picker, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_bonus).getVisibility());

        pickMenu(R.id.action_send);
        Intent shared = nextShared();
        assertEquals("image/*", shared.getType());
        // The stream is the FileProvider content URI of the picked file.
        assertEquals(shared(cat), shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void folderModeFlipsTheToggleAndListsTheFoldersFirst() {
        start();
        tap(R.id.button_image);
        // With folder mode on, the toggle shows the ic_greed icon and the normal text; a second
        // tap brings back ic_folder.
        tap(R.id.layout_folder_normal);
        ImageView icon = activity.findViewById(R.id.view_folder_normal);
        assertEquals(R.drawable.ic_greed, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.normal), ((TextView) activity.findViewById(R.id.text_folder_normal)).getText().toString());

        tap(R.id.layout_pick);
        Activity picker = openPicker(ImagePickerActivity.class);
        // In folder mode the folders come first. Opening Pictures leaves one row, dog.png, which
        // is then picked.
        assertEquals("DCIM", name(picker, 0));
        assertEquals("Pictures", name(picker, 1));
        shadowOf(list(picker)).performItemClick(1);
        assertEquals(1, list(picker).getCount());
        choose(picker, 0);
        pickMenu(R.id.action_send);
        // Only the last path segment is compared, which is the shared file's name.
        assertEquals("dog.png", Uri.parse(nextShared().getParcelableExtra(Intent.EXTRA_STREAM).toString()).getLastPathSegment());

        tap(R.id.layout_folder_normal);
        assertEquals(R.drawable.ic_folder, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theVideoScreenPlaysThePickedVideoAndSharesIt() {
        start();
        tap(R.id.button_video);
        tap(R.id.layout_pick);
        Activity picker = openPicker(ImagePickerActivity.class);
        assertEquals(2, list(picker).getCount());
        choose(picker, 0);
        // After a video pick, the video view shows and the image view is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_fragment).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_fragment).getVisibility());

        pickMenu(R.id.action_send);
        Intent shared = nextShared();
        assertEquals("video/*", shared.getType());
        assertEquals(shared(clip), shared.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aFileOverTwentyFiveMegabytesIsNotSharedAndACancelKeepsThePick() {
        start();
        tap(R.id.button_video);
        tap(R.id.layout_pick);
        // Row 1 of the video picker is huge.mp4, the file over the size limit.
        choose(openPicker(ImagePickerActivity.class), 1);
        pickMenu(R.id.action_send);
        assertEquals(activity.getString(R.string.excessive), ShadowToast.getTextOfLatestToast());
        // The refused send starts no chooser.
        assertNotEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());

        tap(R.id.layout_pick);
        Activity picker = openPicker(ImagePickerActivity.class);
        // Finishing without a result is a cancel. answer() still delivers it, and the large file
        // stays picked, so the next send toasts again.
        picker.finish();
        answer(picker);
        pickMenu(R.id.action_send);
        assertEquals(2, ShadowToast.shownToastCount());

        tap(R.id.layout_pick);
        // Picking clip.mp4 replaces the large file, and the send now goes through.
        choose(openPicker(ImagePickerActivity.class), 0);
        pickMenu(R.id.action_send);
        assertEquals(shared(clip), nextShared().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private int rewards() {
        return RequestState.getIntPref(app, RequestState.REWARDS, 0);
    }

    @Test
    public void eachScreenShowsTheLoadedAdOnceAndTheBadgeTheStoredTotal() {
        // Starting from 7, entering each of the three screens adds one, so the count and badge
        // read 8, 9 and then 10.
        RequestState.setIntPref(app, RequestState.REWARDS, 7);
        start();
        int[][] screens = {{R.id.button_image, R.id.text_bonus}, {R.id.button_video, R.id.text_bonus},
                {R.id.button_documents, R.id.text_bonus_tools}};
        for (int i = 0; i < screens.length; i++) {
            tap(screens[i][0]);
            assertEquals(8 + i, rewards());
            assertEquals(String.valueOf(8 + i), ((TextView) activity.findViewById(screens[i][1])).getText().toString());
            activity.onBackPressed();
            idle();
        }

        RequestState.setIntPref(app, RequestState.REWARDS, 0);
        activity.findViewById(R.id.button_image).performClick();
        // Runs main-looper tasks one at a time, at most 100, until the count leaves 0. The badge
        // can then be read before the rest of the queue runs, and it is still empty.
        for (int i = 0; i < 100 && rewards() == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("", ((TextView) activity.findViewById(R.id.text_bonus)).getText().toString());
        // Once the rest of the queue runs, the layout shows and the badge reads 1.
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bonus).getVisibility());
        assertEquals("1", ((TextView) activity.findViewById(R.id.text_bonus)).getText().toString());
        activity.onBackPressed();
        idle();

        // A second visit to each of the three screens leaves the count at 1.
        for (int[] screen : screens) {
            activity.findViewById(screen[0]).performClick();
            // Commits the screen change without idling, so nothing else queued runs before back is
            // pressed.
            activity.getSupportFragmentManager().executePendingTransactions();
            activity.onBackPressed();
            idle();
        }
        assertEquals(1, rewards());
    }
}
