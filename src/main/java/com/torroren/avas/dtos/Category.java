/*
 * Maps label categories to the integers 0 to 2 and back.
 */
package com.torroren.avas.dtos;

/**
 * Describes the type of label that was authenticated.
 */
public enum Category {
    UNKNOWN(0),
    QTAG(1),
    DTAG(2);

    private int intValue;

    Category(int integerValue) {
        this.intValue = integerValue;
    }

    /**
     * An unmatched integer returns null, not UNKNOWN, so LabelData stores a null category for a
     * value such as 3.
     */
    public static Category fromInteger(int value) {
        for (Category category : values()) {
            if (category.getIntegerValue() == value) {
                return category;
            }
        }
        return null;
    }

    public int getIntegerValue() {
        return intValue;
    }
}
