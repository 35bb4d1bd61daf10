/*
 * Replacement for the media and file picker library (no registry serves it): a small working
 * picker with only the members this app calls.
 */
package com.facebook.imagepicker.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A picked image or video file: its path and its size in bytes. */
public class Image implements Parcelable {

    private final String path;
    private final long size;

    public Image(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in.readString(), in.readLong());
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
