package com.torroren.android;

import android.content.Context;

/**
 * The application-wide bean of the first app: one instance per process.
 */
public class ApplicationBean {

	private static ApplicationBean instance;

	public static synchronized ApplicationBean getInstance(Context context) {
		if (instance == null) {
			instance = new ApplicationBean();
		}
		return instance;
	}
}
