/*
 * Maps the five scan designs to the integers 0 to 4 and back, and Configuration carries one of
 * them.
 */
package com.torroren.avas.dtos;

/**
 * Describes how the sdk sessions were started.
 */
public enum ScanDesign {
    UNDEFINED(0),
    GENERIC_SCAN_ASSIST(1),
    GENERIC_MANUAL(2),
    CHEQUE_CARD(3),
    CLASSIC(4);

    private int intValue;

    ScanDesign(int integerValue) {
        this.intValue = integerValue;
    }

    /**
     * Any integer outside 0 to 4 returns null rather than UNDEFINED.
     */
    public static ScanDesign fromInteger(int value) {
        for (ScanDesign scanDesign : values()) {
            if (scanDesign.getIntegerValue() == value) {
                return scanDesign;
            }
        }
        return null;
    }

    public int getIntegerValue() {
        return intValue;
    }
}
