package com.brivono.facebook.master.model;

/**
 * One row of the details screen: a field of a favorite, its display name and its value.
 */
public class PlaceFieldData {

    public enum Type {TEXT, MAP}

    private final String name;
    private final String value;
    private final Type type;

    public PlaceFieldData(Favorite place, String key, String name, String value, Type type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public Type getType() {
        return type;
    }
}
