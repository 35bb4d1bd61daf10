/*
 * Robolectric tests of the documents screen. Before each test, a fixed set of files is written to
 * external storage and read permission is granted. Each test then taps the kind buttons and works
 * the FilePickerActivity opened for each one. They check which files each kind offers, that picks
 * from several kinds add up and survive a cancel, and what the send menu does with the picks,
 * including when their total size is too large.
 */
package com.brivono.facebook.master;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.imagepicker.activity.FilePickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The documents screen and its file picker. */
public class ToolsTest extends AppTest {

    /**
     * The root where the files are written; the expected shared URIs are built from it too.
     */
    private File storage;

    @Before
    public void documents() throws Exception {
        storage = Environment.getExternalStorageDirectory();
        // One file per kind, one inside a subfolder, plus a hidden file and a file under WhatsApp;
        // the tests expect the last two never to be offered.
        for (String name : new String[]{"a.doc", "b.pptx", "c.xls", "docs/d.pdf", "e.zip", "f.txt",
                ".hidden.doc", "WhatsApp/w.doc"}) {
            file(storage, name, 1000);
        }
        // Granted before any picker opens, so a picker that checks the permission lists files
        // instead of asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Gives the names in adapter order; names are bare file names, so docs/d.pdf reads as d.pdf.
     */
    private List<String> offered(Activity picker) {
        ListView list = list(picker);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(list.getAdapter().getItem(i).toString());
        }
        return names;
    }

    @Test
    public void eachButtonOffersJustItsKind() {
        start();
        tap(R.id.button_documents);
        int[] buttons = {R.id.layout_word, R.id.layout_powerpoint, R.id.layout_excel, R.id.layout_adobe,
                R.id.layout_zip, R.id.layout_text};
        // names[i] is the one file the button at buttons[i] should offer, so the hidden and
        // WhatsApp .doc files must be left out of the Word list.
        String[] names = {"a.doc", "b.pptx", "c.xls", "d.pdf", "e.zip", "f.txt"};
        for (int i = 0; i < buttons.length; i++) {
            tap(buttons[i]);
            assertEquals(Arrays.asList(names[i]), offered(openPicker(FilePickerActivity.class)));
        }
        tap(R.id.layout_all);
        // The order follows the name-sorted folder walk: the folder docs sorts between c.xls and
        // e.zip, so d.pdf comes fourth.
        assertEquals(Arrays.asList(names), offered(openPicker(FilePickerActivity.class)));
    }

    @Test
    public void filesPickedUnderSeveralKindsAreListedAndSharedTogetherAndACancelKeepsThem() {
        start();
        tap(R.id.button_documents);
        tap(R.id.layout_adobe);
        // The Adobe list holds only d.pdf, so position 0 is that file.
        choose(openPicker(FilePickerActivity.class), 0);
        tap(R.id.layout_text);
        choose(openPicker(FilePickerActivity.class), 0);
        assertEquals(2, rows(R.id.file_list));
        assertEquals("d.pdf", ((TextView) row(R.id.file_list, 0)).getText().toString());

        tap(R.id.layout_all);
        Activity picker = openPicker(FilePickerActivity.class);
        // Both earlier picks come back checked in the All picker, so the app passes its current
        // picks in as preselected.
        assertEquals(2, list(picker).getCheckedItemCount());
        picker.finish();
        // Closing the picker without its done button acts as a cancel; the list must keep both
        // rows.
        answer(picker);
        assertEquals(2, rows(R.id.file_list));

        pickMenu(R.id.action_send);
        Intent shared = nextShared();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shared.getAction());
        ArrayList<Uri> files = shared.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The shared streams keep the pick order: the PDF first, then the text file.
        assertEquals(Arrays.asList(shared(new File(storage, "docs/d.pdf")), shared(new File(storage, "f.txt"))), files);

        tap(R.id.layout_escape);
        assertTrue(screen() instanceof com.brivono.facebook.master.fragments.ListMapFragment);
    }

    @Test
    public void filesOverTwentyFiveMegabytesTogetherAreNotShared() throws Exception {
        // Each file is 13 MiB, so the two together are 26 MiB, over 25 MiB (26,214,400 bytes),
        // while either one alone is under it.
        file(storage, "big1.pdf", 13L * 1024 * 1024);
        file(storage, "big2.pdf", 13L * 1024 * 1024);
        start();
        tap(R.id.button_documents);
        tap(R.id.layout_adobe);
        // Sorted, the Adobe list reads big1.pdf, big2.pdf, then d.pdf from docs, so positions 0
        // and 1 are the two large files.
        choose(openPicker(FilePickerActivity.class), 0, 1);
        pickMenu(R.id.action_send);
        assertEquals(activity.getString(R.string.excessive), ShadowToast.getTextOfLatestToast());
        // No share chooser may follow the warning toast.
        assertNotEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
    }
}
