/*
 * Shows a result screen whose icon and detail code come from the intent extras. If the detail code
 * is "outOfDate", the footer buttons are disabled and hidden. After a 2.6 s delay the app's store
 * page opens and this screen closes with a fade. Otherwise the three footer buttons go to
 * settings, scan or help, each through a cleared-top intent that also finishes this screen.
 */
package com.torroren.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class Generic_Result_Activity extends Activity implements View.OnClickListener {
	// Splash screen timer
	private static final int SPLASH_DISPLAY_TIME = 2600;

	public final static String EXTRA_TITLE = "genericTitle";
	public final static String EXTRA_DETAILS = "genericDetails";
	public final static String EXTRA_URL = "genericURL";
	public final static String EXTRA_ICON_RESID = "genericIconID";
	public final static String EXTRA_URL_CAPTION = "genericURLCaption";

	private Button settingsBtn = null;
	private Button helpBtn = null;
	private Button scanBtn = null;
	/**
	 * Holds the details extra from the latest onResume; its value chooses the out-of-date path.
	 */
	String genius;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_generic_result);

		settingsBtn = (Button) findViewById(R.id.btnSettings);
		settingsBtn.setOnClickListener(this);
		settingsBtn.setBackgroundResource(R.drawable.btn_settings_otherscr);

		scanBtn = (Button) findViewById(R.id.btnRescan);
		scanBtn.setOnClickListener(this);
		scanBtn.setBackgroundResource(R.drawable.btn_scan_otherscr);

		helpBtn = (Button) findViewById(R.id.btnHelp);
		helpBtn.setOnClickListener(this);
		helpBtn.setBackgroundResource(R.drawable.btn_help_otherscr);

	}

	protected void onResume() {
		super.onResume();

		// generic text
		Bundle b = this.getIntent().getExtras();
		genius = b.getString(EXTRA_DETAILS);
		String title = b.getString(EXTRA_TITLE);

		// generic icon
		int iconResID = b.getInt(EXTRA_ICON_RESID);
		// Zero means no icon extra was supplied, so the layout's default image stays.
		if (iconResID != 0) {
			ImageView imgView = (ImageView) findViewById(R.id.genericScreen_icon);
			imgView.setImageResource(iconResID);
		}

		// The buttons are both disabled and made invisible, so no tap can start another screen
		// before the delayed store redirect.
		if (genius.equals("outOfDate")) {

			settingsBtn.setEnabled(false);
			scanBtn.setEnabled(false);
			helpBtn.setEnabled(false);
			
			settingsBtn.setVisibility(View.INVISIBLE);
			scanBtn.setVisibility(View.INVISIBLE);
			helpBtn.setVisibility(View.INVISIBLE);
			
			// The package name is read here and captured by the runnable, so the store page opened
			// is this app's own.
			final String appPackageName = getPackageName();
			// The Handler is created on the main thread in onResume, so the runnable runs there
			// after SPLASH_DISPLAY_TIME milliseconds, which is 2600 ms or about 2.6 s.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						// The market: scheme needs an installed store app. If none can handle it,
						// ActivityNotFoundException sends the user to the web store page for the
						// same package id instead.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					} catch (ActivityNotFoundException anfe) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
					}
					// overridePendingTransition is called right after finish, so the fade
					// animations apply to this screen as it closes.
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}
			}, SPLASH_DISPLAY_TIME);
			
		}

	}

	@Override
	public void onClick(View v) {
		// The buttons follow the same pattern as in the plain message screen: clear the activities
		// above the target, pass EXIT as true, and finish.
		if (v.getId() == R.id.btnSettings) {
			Intent infoIntent = new Intent(this, Settings_Activity.class);
			infoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			infoIntent.putExtra("EXIT", true);

			startActivity(infoIntent);
			finish();
		}

		if (v.getId() == R.id.btnRescan) {
			Intent mainIntent = new Intent(this, Scan_Activity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.putExtra("EXIT", true);

			startActivity(mainIntent);
			finish();
		}

		if (v.getId() == R.id.btnHelp) {
			Intent infoIntent = new Intent(this, Help_Activity.class);
			infoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			infoIntent.putExtra("EXIT", true);

			startActivity(infoIntent);
			finish();
		}

	}
}
