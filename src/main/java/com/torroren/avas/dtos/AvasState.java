/*
 * Six states paired with integer codes 0 to 5, convertible both ways through fromInteger and
 * getIntegerValue.
 */
package com.torroren.avas.dtos;

public enum AvasState {
    IDLE(0),
    CONNECTING(1),
    READY(2),
    ENDED(3),
    SHUTDOWN(4),
    DEAD(5);

    private int intValue;

    AvasState(int value) {
        intValue = value;
    }

    public static AvasState fromInteger(int value) {
        for (AvasState anEnum : AvasState.values()) {
            if (anEnum.getIntegerValue() == value) {
                return anEnum;
            }
        }
        // Codes outside 0 to 5 yield null, so callers must check.
        return null;
    }

    public int getIntegerValue() {
        return intValue;
    }

}
