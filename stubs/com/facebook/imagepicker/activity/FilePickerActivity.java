/*
 * Replacement for the media and file picker library (no registry serves it): a small working
 * picker with only the members this app calls.
 */
package com.facebook.imagepicker.activity;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.facebook.imagepicker.features.FilePickerConfig;
import com.facebook.imagepicker.model.MediaFile;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the files under the root path of the FilePickerConfig under "CONFIGS" (folders walked):
 * only the given suffixes (all files when none), without hidden files when asked, and without the
 * paths that match an ignore pattern. The preselected files start chosen, and those that the listing
 * does not show stay chosen; up to the maximum can be chosen in all; the done button returns them
 * under "MEDIA_FILES". Back cancels.
 */
public class FilePickerActivity extends PickerActivity {

    private FilePickerConfig config;
    private final List<File> files = new ArrayList<>();
    private final ArrayList<MediaFile> unlisted = new ArrayList<>();

    @Override
    boolean needsPermission() {
        return config().checkPermission;
    }

    private FilePickerConfig config() {
        if (config == null) config = getIntent().getParcelableExtra("CONFIGS");
        return config;
    }

    @Override
    void onFilesReadable() {
        final FilePickerConfig config = config();
        walk(new File(config.rootPath), new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (!config.showFiles) return false;
                for (String pattern : config.ignorePaths) {
                    if (file.getPath().matches(pattern)) return false;
                }
                if (config.suffixes.length == 0) return true;
                String name = file.getName().toLowerCase(Locale.ROOT);
                for (String suffix : config.suffixes) {
                    if (name.endsWith("." + suffix.toLowerCase(Locale.ROOT))) return true;
                }
                return false;
            }
        }, config.ignoreHiddenFile, files);

        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        showNames(files, android.R.layout.simple_list_item_multiple_choice);
        for (MediaFile selected : config.selectedMediaFiles) {
            int position = files.indexOf(new File(selected.getPath()));
            if (position >= 0) listView.setItemChecked(position, true);
            else unlisted.add(selected);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.getCheckedItemCount() + unlisted.size() > config.maxSelection) {
                    listView.setItemChecked(position, false);
                }
            }
        });

        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<MediaFile> chosen = new ArrayList<>(unlisted);
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i)) chosen.add(new MediaFile(files.get(i).getPath(), files.get(i).length()));
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("MEDIA_FILES", chosen));
                finish();
            }
        });
        layout.addView(done, 0);
    }
}
