package com.torroren.android;

/**
 * Location tracker of the tutorial screens; they only declare it (the scanner uses
 * {@link com.torroren.coreUtils.DeviceLocator}).
 */
public class GPS_Tracker {
}
