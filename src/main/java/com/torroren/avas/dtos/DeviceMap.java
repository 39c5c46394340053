/*
 * Pairs a key with a value and records a FlatValue integer tag chosen from the value's runtime
 * type. The typed getters cast the stored object back.
 */
package com.torroren.avas.dtos;

/**
 * DeviceMap describes a key/value pairs for all device specific settings.
 */
public class DeviceMap {
    public DeviceMap(String key, Object value, Boolean isJson) {
        this.key = key;
        this.data = value;
        // A null isJson counts as false, and the flag matters only for String values.
        if (isJson == null) {
            isJson = false;
        }
        if (value instanceof String) {
            if (isJson) {
                this.dataType = FlatValue.JSON.getIntegerValue();
            } else {
                this.dataType = FlatValue.TEXT.getIntegerValue();
            }
        } else if (value instanceof Boolean) {
            this.dataType = FlatValue.BOOL.getIntegerValue();
        } else if (value instanceof Integer) {
            this.dataType = FlatValue.INT.getIntegerValue();
        } else if (value instanceof Float) {
            this.dataType = FlatValue.FLOAT.getIntegerValue();
        } else {
            // A null value, or any other type such as Long or Double, gets the NONE tag.
            this.dataType = FlatValue.NONE.getIntegerValue();
        }
    }

    public DeviceMap(String key, Object value) {
        this(key, value, null);
    }

    String key;
    // Should be accessed with the matching get...() method.
    private Object data;
    int dataType;

    public String getString() {
        return (String) data;
    }

    public boolean getBoolean() {
        // Each getter casts without checking the tag, so a mismatched type throws
        // ClassCastException. A null value throws NullPointerException when unboxed here.
        return (Boolean) data;
    }

    public int getInt() {
        return (Integer) data;
    }

    public float getFloat() {
        return (Float) data;
    }

    public String getJson() {
        return (String) data;
    }
}
