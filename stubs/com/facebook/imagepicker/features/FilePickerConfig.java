/*
 * Replacement for the media and file picker library (no registry serves it): a small working
 * picker with only the members this app calls.
 */
package com.facebook.imagepicker.features;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.imagepicker.model.MediaFile;

import java.util.ArrayList;

/** What FilePickerActivity offers: it reads this under "CONFIGS". */
public class FilePickerConfig implements Parcelable {

    public final boolean checkPermission;
    public final ArrayList<MediaFile> selectedMediaFiles;
    public final boolean ignoreHiddenFile;
    public final boolean showFiles;
    public final String[] ignorePaths;
    public final String[] suffixes;
    public final int maxSelection;
    public final String rootPath;

    private FilePickerConfig(Builder builder) {
        checkPermission = builder.checkPermission;
        selectedMediaFiles = builder.selectedMediaFiles;
        ignoreHiddenFile = builder.ignoreHiddenFile;
        showFiles = builder.showFiles;
        ignorePaths = builder.ignorePaths;
        suffixes = builder.suffixes;
        maxSelection = builder.maxSelection;
        rootPath = builder.rootPath;
    }

    private FilePickerConfig(Parcel in) {
        checkPermission = in.readInt() != 0;
        selectedMediaFiles = in.createTypedArrayList(MediaFile.CREATOR);
        ignoreHiddenFile = in.readInt() != 0;
        showFiles = in.readInt() != 0;
        ignorePaths = in.createStringArray();
        suffixes = in.createStringArray();
        maxSelection = in.readInt();
        rootPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(checkPermission ? 1 : 0);
        dest.writeTypedList(selectedMediaFiles);
        dest.writeInt(ignoreHiddenFile ? 1 : 0);
        dest.writeInt(showFiles ? 1 : 0);
        dest.writeStringArray(ignorePaths);
        dest.writeStringArray(suffixes);
        dest.writeInt(maxSelection);
        dest.writeString(rootPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FilePickerConfig> CREATOR = new Creator<FilePickerConfig>() {
        @Override
        public FilePickerConfig createFromParcel(Parcel in) {
            return new FilePickerConfig(in);
        }

        @Override
        public FilePickerConfig[] newArray(int size) {
            return new FilePickerConfig[size];
        }
    };

    public static class Builder {
        private boolean checkPermission;
        private ArrayList<MediaFile> selectedMediaFiles = new ArrayList<>();
        private boolean ignoreHiddenFile;
        private boolean showFiles = true;
        private String[] ignorePaths = new String[0];
        private String[] suffixes = new String[0];
        private int maxSelection = Integer.MAX_VALUE;
        private String rootPath = "/";

        public Builder setCheckPermission(boolean checkPermission) {
            this.checkPermission = checkPermission;
            return this;
        }

        public Builder setSelectedMediaFiles(ArrayList<MediaFile> selectedMediaFiles) {
            this.selectedMediaFiles = new ArrayList<>(selectedMediaFiles);
            return this;
        }

        public Builder setIgnoreHiddenFile(boolean ignoreHiddenFile) {
            this.ignoreHiddenFile = ignoreHiddenFile;
            return this;
        }

        public Builder setShowFiles(boolean showFiles) {
            this.showFiles = showFiles;
            return this;
        }

        public Builder setIgnorePaths(String... ignorePaths) {
            this.ignorePaths = ignorePaths;
            return this;
        }

        public Builder setSuffixes(String... suffixes) {
            this.suffixes = suffixes;
            return this;
        }

        public Builder setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
            return this;
        }

        public Builder setRootPath(String rootPath) {
            this.rootPath = rootPath;
            return this;
        }

        public FilePickerConfig build() {
            return new FilePickerConfig(this);
        }
    }
}
