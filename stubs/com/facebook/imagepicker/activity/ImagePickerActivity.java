/*
 * Replacement for the media and file picker library (no registry serves it): a small working
 * picker with only the members this app calls.
 */
package com.facebook.imagepicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.facebook.imagepicker.model.Image;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Lists the image files (the video files with onlyVideo) under the given folder; in folder mode
 * first the folders that hold them, then the chosen folder's files. A tap on a file returns it.
 */
public class ImagePickerActivity extends PickerActivity {

    public static final String EXTRA_THEME = "theme";
    public static final String EXTRA_FOLDER_MODE = "folderMode";
    public static final String EXTRA_ONLY_VIDEO = "onlyVideo";
    public static final String EXTRA_DIRECTORY = "imageFullDirectory";
    public static final String EXTRA_FOLDER_TITLE = "folderTitle";
    public static final String EXTRA_IMAGE_TITLE = "imageTitle";
    public static final String EXTRA_SELECTED_IMAGES = "selectedImages";

    private static final List<String> IMAGE_SUFFIXES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO_SUFFIXES = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");

    private final List<File> media = new ArrayList<>();
    private final List<File> folders = new ArrayList<>();
    private List<File> shown = media;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
    }

    @Override
    void onFilesReadable() {
        final List<String> suffixes = getIntent().getBooleanExtra(EXTRA_ONLY_VIDEO, false)
                ? VIDEO_SUFFIXES : IMAGE_SUFFIXES;
        String directory = getIntent().getStringExtra(EXTRA_DIRECTORY);
        walk(new File(directory == null ? Environment.getExternalStorageDirectory().getPath() : directory),
                new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        String name = file.getName();
                        return suffixes.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
                    }
                }, true, media);
        for (File file : media) {
            if (!folders.contains(file.getParentFile())) folders.add(file.getParentFile());
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = shown.get(position);
                if (shown == folders) {
                    List<File> inFolder = new ArrayList<>();
                    for (File item : media) {
                        if (file.equals(item.getParentFile())) inFolder.add(item);
                    }
                    show(inFolder, EXTRA_IMAGE_TITLE);
                } else {
                    ArrayList<Image> picked = new ArrayList<>();
                    picked.add(new Image(file.getPath(), file.length()));
                    setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(EXTRA_SELECTED_IMAGES, picked));
                    finish();
                }
            }
        });
        if (getIntent().getBooleanExtra(EXTRA_FOLDER_MODE, false)) {
            show(folders, EXTRA_FOLDER_TITLE);
        } else {
            show(media, EXTRA_IMAGE_TITLE);
        }
    }

    private void show(List<File> files, String titleExtra) {
        shown = files;
        setTitle(getIntent().getStringExtra(titleExtra));
        showNames(files, android.R.layout.simple_list_item_1);
    }
}
