/*
 * Maps the two exposure control modes to 0 and 1 and back. ExposureControl.toString uses the mode
 * to choose which of its values to print.
 */
package com.torroren.avas.dtos;

/**
 * Describes the mode that an ExposureControl enforces.
 */
public enum ExposureControlMode {
    FIXED_EV(0),
    LABEL_PID(1);

    private int intValue;

    ExposureControlMode(int integerValue) {
        this.intValue = integerValue;
    }

    /**
     * Integers other than 0 and 1 return null.
     */
    public static ExposureControlMode fromInteger(int value) {
        for (ExposureControlMode exposureControlMode : values()) {
            if (exposureControlMode.getIntegerValue() == value) {
                return exposureControlMode;
            }
        }
        return null;
    }

    public int getIntegerValue() {
        return intValue;
    }
}
