/*
 * Builds one PlaceFieldData for a Favorite and a field key. It returns null when title, address,
 * phone, date or uri is null, or when PlaceTextUtils gives no value. The value and name come from
 * PlaceTextUtils, and the type is MAP only for "_address".
 */
package com.brivono.facebook.master.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class PlaceFieldDataFactory {

    // Creates a new PlaceField from the given fieldKey and Place.
    // Note that the given Place must not be null.
    public static PlaceFieldData newPlaceField(Context context, String fieldKey, Favorite place) {

        // The single place goes into a list because getFieldValue takes a list.
        List<Favorite> placeAll = new ArrayList<>();

        if(place.title == null) return null;
        if(place.address == null) return null;
        if(place.phone == null) return null;
        if(place.date == null) return null;
        if(place.uri == null) return null;

        placeAll.add(place);

        String fieldValue = PlaceTextUtils.getFieldValue(context, placeAll, fieldKey);
        // Null for any key outside the five that PlaceTextUtils knows, and for "_description" when
        // the description itself is null, since that field is not checked above.
        if(fieldValue == null) return null;

        PlaceFieldData.Type fieldType = getPlaceFieldType(fieldKey);
        String fieldName = PlaceTextUtils.getFieldName(context, fieldKey);

        return new PlaceFieldData(place, fieldKey, fieldName, fieldValue, fieldType);
    }


    private static PlaceFieldData.Type getPlaceFieldType(String fieldKey) {
        if ("_address".equals(fieldKey)) return PlaceFieldData.Type.MAP;
        return PlaceFieldData.Type.TEXT;
    }
}
