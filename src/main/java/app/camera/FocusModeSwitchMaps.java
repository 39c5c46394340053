/*
 * Table indexed by FocusMode ordinal that yields case numbers: MACRO 1, AUTO 2, CONTINUOUS 3.
 * Every other constant reads the default 0.
 */
package app.camera;

import app.device.config.FocusMode;

public abstract class FocusModeSwitchMaps {
    public static final int[] focusModes = new int[FocusMode.values().length];

    // A constant missing at runtime is skipped.
    static {
        try {
            focusModes[FocusMode.MACRO.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            focusModes[FocusMode.AUTO.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            focusModes[FocusMode.CONTINUOUS.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
    }
}
