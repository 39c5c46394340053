/*
 * Lists six troubleshooting topics and opens the matching FAQ screen when one is tapped, with the
 * same bottom bar as the other screens. A row's position in the list is its only link to a screen,
 * so values and the branches in the click listener must stay in the same order.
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

public class Troubleshooting extends Activity implements View.OnClickListener  {

    /**
     * Shows the topic rows built in onCreate.
     */
    ListView listView;

    private Button settingsBtn = null;
    private Button helpBtn = null;
    private Button scanBtn = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_troubleshooting);

        settingsBtn = (Button) findViewById(R.id.btnSettings);
        settingsBtn.setOnClickListener(this);
        settingsBtn.setBackgroundResource(R.drawable.btn_settings_otherscr);


        scanBtn = (Button) findViewById(R.id.btnRescan);
        scanBtn.setOnClickListener(this);
        scanBtn.setBackgroundResource(R.drawable.btn_scan_otherscr);

        helpBtn = (Button) findViewById(R.id.btnHelp);
        helpBtn.setOnClickListener(this);
        helpBtn.setBackgroundResource(R.drawable.btn_help_otherscr);

        TextView textHeader = (TextView) findViewById(R.id.headerText );
        // The header font is loaded from the app assets, as on the settings screen.
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Neue UltraLight.ttf");  
        textHeader .setTypeface(tf);


        listView = (ListView) findViewById(R.id.list);

        // The first three labels come from string resources and the last three are fixed English
        // strings, so only the first three can be changed through resources.
        String s1 = getString(R.string.troubleshooting_button1);
        String s2 = getString(R.string.troubleshooting_button2);
        String s3 = getString(R.string.troubleshooting_button3);
        String s4 = "Standard QR Code";
        String s5 = "App is out of date";
        String s6 = "Authenticity Unknown";

        // The array order sets the row positions 0 to 5 that the click listener switches on.
        String[] values = new String[]{s1, s2, s3, s4, s5, s6};

        // Each row is inflated from list_black_text, and its label is written into the row's
        // list_content TextView.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this,
                R.layout.list_black_text,
                R.id.list_content,
                values);

        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows map to screens in order: position 0 opens FAQsTroubleshooting, and
                // positions 1 to 5 open FAQsTroubleshooting1 to FAQsTroubleshooting5. This
                // activity is not finished, so back returns to the list.
                if (position == 0) {
                    Intent mainIntent = new Intent(getApplicationContext(),
                            FAQsTroubleshooting.class);
                    startActivity(mainIntent);
                } else if (position == 1) {
                    Intent mainIntent = new Intent(getApplicationContext(),
                            FAQsTroubleshooting1.class);
                    startActivity(mainIntent);
                } else if (position == 2) {
                    Intent mainIntent = new Intent(getApplicationContext(),
                            FAQsTroubleshooting2.class);
                    startActivity(mainIntent);
                } else if (position == 3) {
                    Intent mainIntent = new Intent(getApplicationContext(),
                            FAQsTroubleshooting3.class);
                    startActivity(mainIntent);
                }else if (position == 4) {
                    Intent mainIntent = new Intent(getApplicationContext(),
                            FAQsTroubleshooting4.class);
                    startActivity(mainIntent);
                }else if (position == 5) {
                    Intent mainIntent = new Intent(getApplicationContext(),
                            FAQsTroubleshooting5.class);
                    startActivity(mainIntent);
                }

        }

    });

    }


    /**
     * Bottom bar: each branch opens its screen with FLAG_ACTIVITY_CLEAR_TOP and an "EXIT" extra of
     * true, then finishes this list so it is not kept beneath the new screen.
     */
    public void onClick(View v) {

            if (v.getId() == R.id.btnSettings) {

                Intent mainIntent = new Intent(this,
                        Settings_Activity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                mainIntent.putExtra("EXIT", true);

                startActivity(mainIntent);
                finish();
            }


        if (v.getId() == R.id.btnRescan) {
            Intent mainIntent = new Intent(this,
                    Scan_Activity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.putExtra("EXIT", true);

            startActivity(mainIntent);

            finish();
        }


        if (v.getId() == R.id.btnHelp) {
            Intent infoIntent = new Intent(this,
                    Help_Activity.class);
            infoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            infoIntent.putExtra("EXIT", true);

            startActivity(infoIntent);
            finish();
        }

    }

}
