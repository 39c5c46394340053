/*
 * Shows the settings screen: a checkbox turns the music spinner on or off, the spinner picks one
 * of three bundled sounds, and two fields show the app and AvCore version strings. onCreate
 * restores both controls from the "PrefFile" preferences, and onPause writes them back, so the
 * stored values are the last ones left on screen. Picking a different spinner row plays that sound
 * through the one MediaPlayer held in mp. That player is released by each new pick and by
 * onDestroy. The bottom bar opens the scan or help screen and closes this one.
 */
package com.torroren.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.torroren.core.AvCore;

public class Settings_Activity extends Activity implements View.OnClickListener {

    /**
     * Views for the app's own version name and the AvCore version, filled once at the end of
     * onCreate.
     */
    TextView versionNumber_AvCore;
    TextView versionNumber_App;

    /**
     * Version strings read in onCreate; versionNumberApp keeps its default null if the package
     * lookup below fails.
     */
    String versionNumberAVCore;
    String versionNumberApp;
    String PACKAGE_NAME;

    private Button settingsBtn = null;
    private Button helpBtn = null;
    private Button scanBtn = null;
    private CheckBox musicChk = null;
    public Spinner musicSpinner;

    /**
     * Player for the current sound preview. It is null until a row is picked, and it is released
     * before a new one is made and in onDestroy, so at most one is held at a time.
     */
    MediaPlayer mp=null;
    /**
     * Stays false until the spinner's first item-selected callback has run; the listener plays a
     * sound only once it is true.
     */
    private boolean playFlag;
    SharedPreferences preferences;
    
    /**
     * File name of the chosen sound, the value stored under "music". It is overwritten in onCreate
     * by loadSpi and then matched against the spinner cases.
     */
    String music="harp_high_note.wav";

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_settings);
        playFlag = false;
        // Mode 0 is Context.MODE_PRIVATE. This "PrefFile" store holds the "musicOn" and "music"
        // keys and is separate from the "MyPrefsFile" store the start screens use.
        preferences = getSharedPreferences("PrefFile", 0);

        // Bottom bar buttons with their settings-screen backgrounds
        settingsBtn = (Button) findViewById(R.id.btnSettingsSettings);
        settingsBtn.setOnClickListener(this);
        settingsBtn.setBackgroundResource(R.drawable.btn_settings_settingsscr);

        scanBtn = (Button) findViewById(R.id.btnRescanSettings);
        scanBtn.setOnClickListener(this);
        scanBtn.setBackgroundResource(R.drawable.btn_scan_settingsscr);

        helpBtn = (Button) findViewById(R.id.btnHelpSettings);
        helpBtn.setOnClickListener(this);
        helpBtn.setBackgroundResource(R.drawable.btn_help_settingsscr);

       

        //MusicChk

        musicChk = (CheckBox) findViewById(R.id.musicChk);
        musicChk.setOnClickListener(this);
        
        TextView textHeader = (TextView) findViewById(R.id.headerText );  
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Neue UltraLight.ttf");  
        textHeader .setTypeface(tf);

        
        // loadChk defaults to true, so on a first run with no saved value the checkbox starts
        // checked.
        musicChk.setChecked( loadChk());
        
        // Must run before the switch below, which turns the stored file name into a spinner row.
        music = loadSpi();
        
        
        musicSpinner = (Spinner)findViewById(R.id.spinnerMusic);
        
        // Maps the stored name to a row, for example "win_game.wav" to row 2; a name that matches
        // no case leaves the spinner on its default row. These rows must stay in the same order as
        // the ids handled in the listener below.
        switch (music)
        {
        case "harp_high_note.wav":
        	musicSpinner .setSelection(0);
        	break;
        case "bubble_harp.wav":
        	musicSpinner .setSelection(1);
        	break;
        case "win_game.wav":
        	musicSpinner .setSelection(2);
        	break;
        }
        
        
        musicSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // the first selection comes from the initial setup and plays nothing
                if(playFlag == true)
                {
                    // Frees the previous preview before a new one is created, so repeated picks do
                    // not pile up players.
                    if(mp !=null)
                    {
                        mp.release();
                        mp = null;
                    }

                    // Row ids 0, 1 and 2 select the same three sounds in the same order as the
                    // switch in onCreate, and record the file name in music for onPause to save.
                    switch((int) id)
                    {
                        case 0:
                        	mp = MediaPlayer.create(getApplicationContext(),R.raw.harp_high_note);
                            music = "harp_high_note.wav";
                        break;
                        case 1:
                        	mp = MediaPlayer.create(getApplicationContext(),R.raw.bubble_harp);
                        	music = "bubble_harp.wav";
                        break;
                        case 2:
                        	mp = MediaPlayer.create(getApplicationContext(),R.raw.win_game);
                        	music = "win_game.wav";
                        break;
                    }

                    mp.start();
                }
                // Set after every callback, so the restore-time selection is silent and each later
                // one plays.
                playFlag = true;
             }

            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            } 
        });



        // Same rule as the checkbox branch of onClick: unchecked leaves the spinner unusable at
        // half opacity, and checked restores it at full opacity.
        if (musicChk.isChecked())
        {
            musicSpinner.setEnabled(true);
            musicSpinner.setAlpha(1.0f);
        }
        else
        {
            musicSpinner.setEnabled(false);
            musicSpinner.setAlpha(.5f);
        }

        //Version numbers


        versionNumber_AvCore = (TextView) findViewById(R.id.versionAVCore);
        versionNumber_App = (TextView) findViewById(R.id.versionNumberApp);

        // get application VersionName
        try {
            // versionName of this app's own package; on NameNotFoundException only a stack trace
            // is printed and the field stays as it was.
            versionNumberApp = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionNumber_App.setText(versionNumberApp);


        // The core version comes from the object AvCore.getInstance() returns and is read each
        // time the screen is created.
        versionNumberAVCore = AvCore.getInstance().getVersion();
        versionNumber_AvCore.setText(versionNumberAVCore);
    }

    public void onClick(View v) {

        if (v.getId() == R.id.btnSettingsSettings) {
        }

        // Rescan and help both start their screen with FLAG_ACTIVITY_CLEAR_TOP and an "EXIT" extra
        // of true, then finish this activity so it is not left on the back stack.
        if (v.getId() == R.id.btnRescanSettings) {
             Intent mainIntent = new Intent(this,
             Scan_Activity.class);
             mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             mainIntent.putExtra("EXIT", true);

            startActivity(mainIntent);

            finish();

        }
        if (v.getId() == R.id.btnHelpSettings) {
             Intent infoIntent = new Intent(this,
             Help_Activity.class);
             infoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
             infoIntent.putExtra("EXIT", true);

             startActivity(infoIntent);
             finish();

        }
        // Re-applies the enable and dim rule on each tap, after the box has already flipped its
        // checked state.
        if (v.getId() == R.id.musicChk) {

            if (musicChk.isChecked())
            {
                musicSpinner.setEnabled(true);
                musicSpinner.setAlpha(1.0f);
            }
            else
            {
                musicSpinner.setEnabled(false);
                musicSpinner.setAlpha(.5f);
            }
        }

    }

    /**
     * Saves on every pause, including when leaving through a bottom-bar button, so the next
     * onCreate restores what was last on screen.
     */
    @Override
    public void onPause(){
        super.onPause();

        saveChk( musicChk.isChecked() );
        saveSpi( musicSpinner.getSelectedItemId());
    }

    /**
     * Releases any preview player before the activity goes away; setting mp to null keeps the null
     * check from releasing it twice.
     */
    @Override
    public void onDestroy(){
        if(mp != null)
        {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }
    
    private void saveChk(boolean isChecked)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("musicOn", isChecked);
        // commit writes the change synchronously before returning.
        editor.commit();
   }

    /**
     * Stores the music field, which holds the last sound picked or, if none was picked, the name
     * loaded in onCreate.
     */
    private void saveSpi(long item)
    {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("music", music);
        editor.commit();
   }

    private boolean loadChk()
    {
    		// The default true applies when "musicOn" has never been written.
    		return preferences.getBoolean("musicOn", true);
    }

    private String loadSpi()
    {
    		// Falls back to "harp_high_note.wav", the sound on spinner row 0.
    		return preferences.getString("music", "harp_high_note.wav");
    }
}
