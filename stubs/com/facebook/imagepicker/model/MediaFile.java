/*
 * Replacement for the media and file picker library (no registry serves it): a small working
 * picker with only the members this app calls.
 */
package com.facebook.imagepicker.model;

import android.os.Parcel;

import java.io.File;

/** A picked file: its path, name and size in bytes. */
public class MediaFile extends Image {

    public MediaFile(String path, long size) {
        super(path, size);
    }

    public String getName() {
        return new File(getPath()).getName();
    }

    public static final Creator<MediaFile> CREATOR = new Creator<MediaFile>() {
        @Override
        public MediaFile createFromParcel(Parcel in) {
            return new MediaFile(in.readString(), in.readLong());
        }

        @Override
        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };
}
