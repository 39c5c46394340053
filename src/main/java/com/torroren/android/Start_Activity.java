/*
 * Shows a splash layout, then after a fixed delay opens either the tutorial or the scanner and
 * finishes itself. The choice depends on the "my_first_time" flag in "MyPrefsFile", which the
 * tutorial's skip actions also clear.
 */
package com.torroren.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

public class Start_Activity extends Activity {

	/**
	 * Delay in milliseconds before either screen is opened.
	 */
	private static final int SPLASH_DISPLAY_TIME = 1200;

	final String PREFS_NAME = "MyPrefsFile";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, 0);

		// The default true sends a fresh install down this branch. The flag is written false right
		// away, not after the delay, so the tutorial is chosen only once even if the splash is
		// left early.
		if (settings.getBoolean("my_first_time", true)) {
			// the app is being launched for first time

			userInfoResult(); // start screen

			// record the fact that the app has been started at least once
			settings.edit().putBoolean("my_first_time", false).commit();
		}
		else
		{
			AVScanActivity(); //scanner
		}
	}

	public void userInfoResult() {

		// The Handler is created on the main thread, so the Runnable runs there after 1200 ms.
		// finish drops the splash from the back stack, and the fade animations replace the default
		// transition.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent mainIntent = new Intent(Start_Activity.this,
						Start_Tutorial_Activity.class);

				mainIntent.putExtra("fromSettings", "0");

				Start_Activity.this.startActivity(mainIntent);
				Start_Activity.this.finish();
				Start_Activity.this.overridePendingTransition(R.anim.fade_in,
						R.anim.fade_out);
			}

		}, SPLASH_DISPLAY_TIME);
	}

	/**
	 * Same delayed hand-off as userInfoResult, but it goes to Scan_Activity and adds no extra.
	 */
	public void AVScanActivity() {

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent mainIntent = new Intent(Start_Activity.this, Scan_Activity.class );

				Start_Activity.this.startActivity(mainIntent);
				Start_Activity.this.finish();
				Start_Activity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}

		}, SPLASH_DISPLAY_TIME);
	}

}
