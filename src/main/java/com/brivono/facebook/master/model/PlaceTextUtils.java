/*
 * Turns a Favorite field key into a display label and the matching text. The five keys are
 * "_title", "_address", "_description", "_phone" and "_hours", and "_hours" reads the date. Empty
 * text becomes the not_available string. Any other key gives null from both methods, which makes
 * the factory return null.
 */
package com.brivono.facebook.master.model;

import android.content.Context;
import android.content.res.Resources;

import com.brivono.facebook.master.R;

import java.util.List;

public class PlaceTextUtils {

    /**
     * Returns text section header name like : Place Address, Place Description, ...., etc.
     * */
    public static String getFieldName(Context context, String fieldKey) {
        Resources resources = context.getResources();

        if ("_title".equals(fieldKey)) {
            return resources.getString(R.string.favorite_detail_title);
        }

        if ("_address".equals(fieldKey)) {
            return resources.getString(R.string.place_field_address);
        }

        if ("_description".equals(fieldKey)) {
            return resources.getString(R.string.place_field_description);
        }

        if ("_phone".equals(fieldKey)) {
            return resources.getString(R.string.fav_field_phone);
        }

        if ("_hours".equals(fieldKey)) {
            return resources.getString(R.string.fav_field_date);
        }
        // Null covers every other key, including null; the factory returns null before using this,
        // because getFieldValue gives null for the same keys.
        return null;
    }

    /**
     * Returns text value to display. List always has one item only !
     * */
    public static String getFieldValue(Context context, List<Favorite> list, String fieldKey) {

        Resources resources = context.getResources();

        // Only the first item counts, because each case returns. An empty list skips the loop and
        // gives null.
        for (Favorite fav : list) {

            // Switching on a null fieldKey throws NullPointerException, but only when the list has
            // an item.
            switch (fieldKey) {

                case "_title": {
                    String name = fav.getTitle();
                    // "".equals is false for null, so a null title comes back as null rather than
                    // as not_available.
                    if ("".equals(name)) {
                        return resources.getString(R.string.not_available);
                    } else {
                        return name;
                    }
                }

                case "_address": {
                    String address = fav.getAddress();
                    if ("".equals(address)) {
                        return resources.getString(R.string.not_available);
                    } else {
                        return address;
                    }
                }

                case "_description": {
                    String description = fav.getDescription();
                    if ("".equals(description)) {
                        return resources.getString(R.string.not_available);
                    } else {
                        return description;
                    }
                }
                case "_phone": {
                    String phone = fav.getPhone();
                    if ("".equals(phone)) {
                        return resources.getString(R.string.not_available);
                    } else {
                        return phone;
                    }

                }
                // The "_hours" key reads the Favorite's date, matching the fav_field_date label.
                case "_hours": {
                    String date = fav.getDate();
                    if ("".equals(date)) {
                        return resources.getString(R.string.not_available);
                    } else {
                        return date;
                    }
                }
            }
        }

        return null;
    }
}
