/*
 * Holds a saved place's eight values, six strings and then latitude and longitude, and passes them
 * between screens as a Parcelable. The parcel constructor reads the values in the exact order
 * writeToParcel writes them. A new field must be added at the same position in both, or every
 * later value shifts.
 */
package com.brivono.facebook.master.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

/**
 * A saved place: one row of the favorites table.
 */
public class Favorite implements Parcelable {

    /**
     * Package-private, so other classes of the model package can read these fields directly.
     */
    String title;
    String address;
    String description;
    String phone;
    String date;
    String uri;
    double latitude;
    double longitude;

    public Favorite(String title, String address, String description, String phone, String date,
                    String uri, double latitude, double longitude) {
        this.title = title;
        this.address = address;
        this.description = description;
        this.phone = phone;
        this.date = date;
        this.uri = uri;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    protected Favorite(Parcel in) {
        // Java evaluates arguments left to right, so the six strings and the two doubles are read
        // in the order they were written.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readDouble(), in.readDouble());
    }

    /**
     * Used by Parcel readers to rebuild a Favorite from its parcel and to create typed arrays.
     */
    public static final Creator<Favorite> CREATOR = new Creator<Favorite>() {
        @Override
        public Favorite createFromParcel(Parcel in) {
            return new Favorite(in);
        }

        @Override
        public Favorite[] newArray(int size) {
            return new Favorite[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the parcel constructor reads.
        dest.writeString(title);
        dest.writeString(address);
        dest.writeString(description);
        dest.writeString(phone);
        dest.writeString(date);
        dest.writeString(uri);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getPhone() {
        return phone;
    }

    public String getDate() {
        return date;
    }

    public String getUri() {
        return uri;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * A new LatLng is built on each call from the stored coordinates.
     */
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }
}
