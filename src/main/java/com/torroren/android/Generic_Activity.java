/*
 * Shows a one-off message screen whose title, detail text and optional icon come from the starting
 * intent's extras, which are read in onResume. The three footer buttons go to settings, scan or
 * help with a cleared-top intent and close this screen. Leaving the screen in any other way also
 * closes it, because onPause calls finish.
 */
package com.torroren.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class Generic_Activity extends Activity implements View.OnClickListener {

	/**
	 * These are the keys for the intent extras. This screen reads the title, details and icon
	 * keys.
	 */
	public final static String EXTRA_TITLE = "genericTitle";
	public final static String EXTRA_DETAILS = "genericDetails";
	public final static String EXTRA_URL = "genericURL";
	public final static String EXTRA_ICON_RESID = "genericIconID";
	public final static String EXTRA_URL_CAPTION = "genericURLCaption";

	private Button settingsBtn = null;
	private Button helpBtn = null;
	private Button scanBtn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_generic);

		settingsBtn = (Button) findViewById(R.id.btnSettings);
		settingsBtn.setOnClickListener(this);
		settingsBtn.setBackgroundResource(R.drawable.btn_settings_otherscr);

		scanBtn = (Button) findViewById(R.id.btnRescan);
		scanBtn.setOnClickListener(this);
		scanBtn.setBackgroundResource(R.drawable.btn_scan_otherscr);

		helpBtn = (Button) findViewById(R.id.btnHelp);
		helpBtn.setOnClickListener(this);
		helpBtn.setBackgroundResource(R.drawable.btn_help_otherscr);

		// The header text is drawn in a font file loaded from the app's assets folder.
		TextView txtHeader = (TextView) findViewById(R.id.headerText);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica Neue UltraLight.ttf");
		txtHeader.setTypeface(tf);

	}

	protected void onResume() {
		super.onResume();

		// generic text
		Bundle b = this.getIntent().getExtras();
		// The extras are read again on every resume rather than once in onCreate. A missing title
		// falls back to a generic error heading.
		String genius = b.getString(EXTRA_DETAILS);
		String title = b.getString(EXTRA_TITLE);
		if (title == null) {
			title = "Unexpected Error occured";
		}
		((TextView) findViewById(R.id.genericScreen_detail)).setText(genius);
		((TextView) findViewById(R.id.genericScreen_title)).setText(title);

		// generic icon
		int iconResID = b.getInt(EXTRA_ICON_RESID);
		// getInt returns 0 when the icon extra is absent, so a value of 0 keeps the layout's own
		// image.
		if (iconResID != 0) {
			ImageView imgView = (ImageView) findViewById(R.id.genericScreen_icon);
			imgView.setImageResource(iconResID);
		}
	}

	protected void onPause() {
		super.onPause();
		// Finishing on pause means this screen never stays in the back stack once another activity
		// covers it.
		finish();
	}

	@Override
	public void onClick(View v) {
		// Each button starts its target with FLAG_ACTIVITY_CLEAR_TOP, which removes the activities
		// above an existing instance of that target. It also passes EXIT as true, then finishes
		// this screen.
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
