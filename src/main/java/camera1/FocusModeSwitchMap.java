/*
 * Lookup table from FocusMode ordinal to a case number: MACRO gives 1, AUTO 2 and CONTINUOUS 3.
 * Any other constant keeps the default 0.
 */
package camera1;

import app.device.config.FocusMode;

public abstract class FocusModeSwitchMap {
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
