/*
 * Shows a header in a custom font, a list of five technique names taken from string resources, and
 * three buttons for settings, scanning and help. Tapping a list row opens the matching
 * single-video screen and leaves this screen on the back stack. Tapping a button opens its screen
 * with CLEAR_TOP and an EXIT extra, then finishes this screen. Row positions map to screens
 * through fixed index checks in the click listener, so the order of the values array must match
 * them.
 */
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

/**
 * This activity provides a list of instructional videos for users to view. It provides
 * a rundown of each of the major techniques that can be used during feature authentication 
 * and allows for easy access to each.
 * 
 * @see Video_AlignQR
 * @see Video_Slide
 * @see Video_Pivot
 * @see Video_AngleGlare
 * @see Video_Tilt
 */
public class Video_Activity extends Activity implements
        View.OnClickListener
{
	ListView listView;
	private Button settingsBtn = null;
    private Button helpBtn = null;
    private Button scanBtn = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        // All three buttons share this activity as their click listener, and onClick tells them
        // apart by view id.
        settingsBtn = (Button) findViewById(R.id.btnSettings);
        settingsBtn.setOnClickListener(this);
        settingsBtn.setBackgroundResource(R.drawable.btn_settings_otherscr);

        scanBtn = (Button) findViewById(R.id.btnRescan);
        scanBtn.setOnClickListener(this);
        scanBtn.setBackgroundResource(R.drawable.btn_scan_otherscr);

        helpBtn = (Button) findViewById(R.id.btnHelp);
        helpBtn.setOnClickListener(this);
        helpBtn.setBackgroundResource(R.drawable.btn_help_otherscr);
        
		TextView textHeader = (TextView)findViewById(R.id.headerText);
		// The font file is loaded from the app's assets each time the screen is created.
		// createFromAsset fails at runtime if the file is not present in assets.
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Neue UltraLight.ttf");  
		textHeader.setTypeface(tf);

        listView = (ListView) findViewById(R.id.list);

        //Make list of videos
        
        String recognizeQRCode = getString(R.string.help_align_qr);
        String motion1 = getString(R.string.videos_tilt);
        String motion2 = getString(R.string.videos_pivot);
        String motion3 = getString(R.string.videos_slide);
        String angleToGlare = getString(R.string.help_angle_glare);
        
        // Array order is list order: index 0 is the QR alignment entry, then 1 tilt, 2 pivot, 3
        // slide and 4 angle-to-glare, matching the position checks below.
        String[] values = new String[]
                {
                		recognizeQRCode,
                		motion1,
                		motion2,
                		motion3,
                		angleToGlare
                };

        // Each row inflates list_black_text and puts its string into that layout's list_content
        // TextView.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_black_text, R.id.list_content, values);
        listView.setAdapter(adapter);

        // Click handling for video list items
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Inside the anonymous listener, this refers to the listener, so the context comes
                // from getApplicationContext. For example, tapping the second row gives position 1
                // and opens Video_Tilt. This screen is not finished, so Back returns to the list.
                if (position == 0)
                {
                    Intent mainIntent = new Intent(getApplicationContext(), Video_AlignQR.class);
                    startActivity(mainIntent);
                }
                else if (position == 1)
                {
                    Intent mainIntent = new Intent(getApplicationContext(), Video_Tilt.class);
                    startActivity(mainIntent);
                }
                else if (position == 2)
                {
                    Intent mainIntent = new Intent(getApplicationContext(), Video_Pivot.class);
                    startActivity(mainIntent);
                }
                else if (position == 3)
                {
                    Intent mainIntent = new Intent(getApplicationContext(), Video_Slide.class);
                    startActivity(mainIntent);
                }
                else if (position == 4)
                {
                    Intent mainIntent = new Intent(getApplicationContext(), Video_AngleGlare.class);
                    startActivity(mainIntent);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        // These are separate if statements, but a view has a single id, so at most one branch runs
        // per click.
        if ( (v.getId() == R.id.btnSettings) )
        {
            Intent infoIntent = new Intent(this, Settings_Activity.class);
            // With CLEAR_TOP, an instance of the target already in the task is brought forward and
            // the activities above it are removed. finish then also removes this screen. The EXIT
            // extra travels with the intent to the target screen.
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
