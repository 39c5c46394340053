/*
 * Numbers the value types 0 to 5. DeviceMap stores these integers, not the constants, in its
 * dataType field.
 */
package com.torroren.avas.dtos;

public enum FlatValue {
    NONE(0),
    TEXT(1),
    BOOL(2),
    INT(3),
    FLOAT(4),
    JSON(5);

    private int intValue;

    FlatValue(int integerValue) {
        this.intValue = integerValue;
    }

    /**
     * Returns null for any integer outside 0 to 5.
     */
    public static FlatValue fromInteger(int value) {
        for (FlatValue flatValue : values()) {
            if (flatValue.getIntegerValue() == value) {
                return flatValue;
            }
        }
        return null;
    }

    public int getIntegerValue() {
        return intValue;
    }
}
