/*
 * Replacement for the media and file picker library (no registry serves it): a small working
 * picker with only the members this app calls.
 */
package com.facebook.imagepicker.features;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.imagepicker.activity.ImagePickerActivity;
import com.facebook.imagepicker.model.Image;

import java.util.ArrayList;

/**
 * Builds the request for ImagePickerActivity, starts it for the fragment's result, and reads the
 * picked file back. One file is picked; the camera is not offered.
 */
public class ImagePicker {

    private final Fragment fragment;
    private final Intent intent;

    private ImagePicker(Fragment fragment) {
        this.fragment = fragment;
        intent = new Intent(fragment.requireContext(), ImagePickerActivity.class);
    }

    public static ImagePicker create(Fragment fragment) {
        return new ImagePicker(fragment);
    }

    public ImagePicker theme(int theme) {
        intent.putExtra(ImagePickerActivity.EXTRA_THEME, theme);
        return this;
    }

    public ImagePicker returnMode(ReturnMode returnMode) {
        return this;
    }

    public ImagePicker folderMode(boolean folderMode) {
        intent.putExtra(ImagePickerActivity.EXTRA_FOLDER_MODE, folderMode);
        return this;
    }

    public ImagePicker single() {
        return this;
    }

    public ImagePicker onlyVideo(boolean onlyVideo) {
        intent.putExtra(ImagePickerActivity.EXTRA_ONLY_VIDEO, onlyVideo);
        return this;
    }

    public ImagePicker limit(int limit) {
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker imageDirectory(String directory) {
        return this;
    }

    public ImagePicker imageFullDirectory(String fullDirectory) {
        intent.putExtra(ImagePickerActivity.EXTRA_DIRECTORY, fullDirectory);
        return this;
    }

    public ImagePicker toolbarArrowColor(int color) {
        return this;
    }

    public ImagePicker toolbarFolderTitle(String title) {
        intent.putExtra(ImagePickerActivity.EXTRA_FOLDER_TITLE, title);
        return this;
    }

    public ImagePicker toolbarImageTitle(String title) {
        intent.putExtra(ImagePickerActivity.EXTRA_IMAGE_TITLE, title);
        return this;
    }

    public ImagePicker toolbarDoneButtonText(String text) {
        return this;
    }

    public void start(int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The picked files of a picker result; none for a cancel.
     */
    public static ArrayList<Image> getImages(Intent data) {
        ArrayList<Image> images = data == null ? null
                : data.<Image>getParcelableArrayListExtra(ImagePickerActivity.EXTRA_SELECTED_IMAGES);
        return images == null ? new ArrayList<Image>() : images;
    }
}
