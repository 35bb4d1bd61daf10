/*
 * Replacement for the media and file picker library (no registry serves it): a small working
 * picker with only the members this app calls.
 */
package com.facebook.imagepicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What both pickers share: a list of file names under an optional bar of controls, shown once the
 * storage permission is granted (asked for when missing; a refusal cancels), and the walk through
 * the folders.
 */
abstract class PickerActivity extends Activity {

    private static final int REQUEST_STORAGE = 1;

    LinearLayout layout;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        layout.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        if (!needsPermission() || ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            onFilesReadable();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onFilesReadable();
        } else {
            finish();
        }
    }

    boolean needsPermission() {
        return true;
    }

    abstract void onFilesReadable();

    void showNames(List<File> files, int rowLayout) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, rowLayout, names));
    }

    /**
     * Adds the files under the folder that the filter accepts, folders walked, in name order.
     */
    static void walk(File folder, FileFilter filter, boolean skipHidden, List<File> found) {
        File[] children = folder.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) {
            if (skipHidden && child.isHidden()) continue;
            if (child.isDirectory()) {
                walk(child, filter, skipHidden, found);
            } else if (filter.accept(child)) {
                found.add(child);
            }
        }
    }
}
