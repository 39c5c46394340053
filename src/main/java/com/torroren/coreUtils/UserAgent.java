package com.torroren.coreUtils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The user agent the core sends with its requests: app, version, OS and device.
 */
public class UserAgent {

	public static String getString(Activity activity) {
		String version = "";
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// the running app always finds itself
		}
		return activity.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; "
				+ DeviceInfo.getManufacturer() + " " + DeviceInfo.getDeviceModel() + ")";
	}
}
