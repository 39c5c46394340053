/*
 * Holds two ordinal-indexed tables that turn enum constants into small case numbers, with 0 for
 * anything unlisted. FocusMode maps MACRO, AUTO and CONTINUOUS to 1, 2 and 3. FrameResolution maps
 * FULL_HD, WQ_HD and _4K to 1, 2 and 3.
 */
package app.camera;

import app.device.config.FocusMode;

import com.torroren.android.sdk.integration.AvCameraConfig;

public abstract class CameraSwitchMaps {
    public static final int[] focusModes = new int[FocusMode.values().length];
    public static final int[] frameResolutions;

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
        // Sized from FrameResolution.values() at class load, so every ordinal has a slot; an
        // unlisted resolution reads 0.
        frameResolutions = new int[AvCameraConfig.FrameResolution.values().length];
        try {
            frameResolutions[AvCameraConfig.FrameResolution.FULL_HD.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            frameResolutions[AvCameraConfig.FrameResolution.WQ_HD.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            frameResolutions[AvCameraConfig.FrameResolution._4K.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
    }
}
