package com.torroren.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

public class Help_Activity extends Activity implements View.OnClickListener {
	ListView listView;

	private Button settingsBtn = null;
	private Button helpBtn = null;
	private Button scanBtn = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		settingsBtn = (Button) findViewById(R.id.btnSettingsHelp);
		settingsBtn.setOnClickListener(this);
		settingsBtn.setBackgroundResource(R.drawable.btn_settings_helpscr);

		scanBtn = (Button) findViewById(R.id.btnRescanHelp);
		scanBtn.setOnClickListener(this);
		scanBtn.setBackgroundResource(R.drawable.btn_scan_helpscr);

		helpBtn = (Button) findViewById(R.id.btnHelpHelp);
		helpBtn.setOnClickListener(this);
		helpBtn.setBackgroundResource(R.drawable.btn_help_helpscr);

		TextView txtHeader = (TextView) findViewById(R.id.headerText);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica Neue UltraLight.ttf");
		txtHeader.setTypeface(tf);

		// Find the ListView resource.
		listView = (ListView) findViewById(R.id.list);

		// in this section define the list
		String checkIfReal = getString(R.string.helpmenu_buttontutorial);
		String howToVideos = getString(R.string.helpmenu_buttonhowtovideos);
		String troubleshootingS = getString(R.string.helpmenu_buttontroubleshooting);
		String aboutThe = getString(R.string.helpmenu_buttonabout);
		String contactUs = getString(R.string.helpmenu_buttoncontact);

		// Help menu entries
		String[] values = new String[] { checkIfReal, howToVideos,
				troubleshootingS, aboutThe, contactUs };

		// Create ArrayAdapter using the help menu entries.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.list_black_text, R.id.list_content, values);

		// Set the ArrayAdapter as the ListView's adapter.
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					// This is the first item in the list
					Intent mainIntent = new Intent(getApplicationContext(),
							User_Tutorial.class);
					startActivity(mainIntent);
				} else if (position == 1) {
					// This is the second item in the list
					Intent mainIntent = new Intent(getApplicationContext(),
							Video_Activity.class);
					startActivity(mainIntent);
				} else if (position == 2) {
					// This is the third item in the list
					Intent mainIntent = new Intent(getApplicationContext(),
							Troubleshooting.class);
					startActivity(mainIntent);
				} else if (position == 3) {
					// This is the fourth item in the list
					Intent mainIntent = new Intent(getApplicationContext(),
							AboutTechnology.class);
					startActivity(mainIntent);
				} else if (position == 4) {
					// This is the fifth item in the list
					Intent mainIntent = new Intent(getApplicationContext(),
							ContactUs.class);
					startActivity(mainIntent);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSettingsHelp) {
			Intent infoIntent = new Intent(this, Settings_Activity.class);
			infoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			infoIntent.putExtra("EXIT", true);

			startActivity(infoIntent);
			finish();
		}

		if (v.getId() == R.id.btnRescanHelp) {
			Intent mainIntent = new Intent(this, Scan_Activity.class);
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mainIntent.putExtra("EXIT", true);

			startActivity(mainIntent);
			finish();
		}

		if (v.getId() == R.id.btnHelpHelp) {
			// already on the help screen, nothing to do
		}
	}

}
