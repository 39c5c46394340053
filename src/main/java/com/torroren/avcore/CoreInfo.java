package com.torroren.avcore;

/**
 * Loads the library itself, so version and gitHash work without constructing a Core.
 */
public class CoreInfo
{
    static {
        System.loadLibrary("TorroRenSDK");
    }

    /**
     * @return The Core's version.
     */
    public static native String version();

    /**
     * @return The Core's git hash.
     */
    public static native String gitHash();
}
