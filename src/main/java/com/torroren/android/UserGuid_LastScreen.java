package com.torroren.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * This activity is the final screen of the user guide/tutorial and is intended
 * for the user to note that the guide is now finished. It also provides easy
 * access to other areas of the app.
 * 
 * @see Scan_Activity
 * @see Settings_Activity
 * @see Help_Activity
 */
public class UserGuid_LastScreen extends Activity implements
		View.OnClickListener
{
	private Button settingsBtn = null;
    private Button helpBtn = null;
    private Button scanBtn = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userguidlastscreen);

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

	@Override
	public void onClick(View v)
	{
		if ( (v.getId() == R.id.btnSettings) )
        {
            Intent infoIntent = new Intent(this, Settings_Activity.class);
            infoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            infoIntent.putExtra("EXIT", true);
            startActivity(infoIntent);
            finish();
        }
        if ( (v.getId() == R.id.btnRescan) )
        {
            Intent mainIntent = new Intent(this, Scan_Activity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.putExtra("EXIT", true);
            startActivity(mainIntent);
            finish();
        }
        if ( (v.getId() == R.id.btnHelp) )
        {
            Intent infoIntent = new Intent(this, Help_Activity.class);
            infoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            infoIntent.putExtra("EXIT", true);
            startActivity(infoIntent);
            finish();
        }
	}
}
