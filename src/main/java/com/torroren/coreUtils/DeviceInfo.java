package com.torroren.coreUtils;

import android.os.Build;

/**
 * The device's maker and model, as the core wants them.
 */
public class DeviceInfo {

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}
}
