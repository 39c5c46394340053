/*
 * Shows a full-screen camera preview with an animated scanning bracket and four buttons, and turns
 * events from the authentication core into result animations and follow-up screens. Each onResume
 * rebuilds the camera preview and the bracket geometry in setupUIAndCamera, then hands this
 * activity to CoreSetup as both context and event listener; onPause stops the camera and location
 * tracking again. Core events arrive in onCoreEvent, and state changes are passed on to
 * handleCoreStateChanged. The shared flag _otherActivityInFront lets at most one follow-up screen
 * start per resume. The flash state is kept in the default shared preferences, while the sound and
 * image-saving options come from the "PrefFile" preferences.
 */
package com.torroren.android;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.torroren.camera.CameraManager;
import com.torroren.camera.CameraPreviewFrameHandler;
import com.torroren.core.AuthenticationResult;
import com.torroren.core.AvCore;
import com.torroren.core.CoreEvent;
import com.torroren.core.CoreException;
import com.torroren.core.CoreParameterID;
import com.torroren.core.CoreState;
import com.torroren.core.ICoreEventListener;
import com.torroren.coreUtils.DeviceLocator;
import com.torroren.coreUtils.StorageInfo;
import com.torroren.sdk.CoreSetup;

/**
 * Registered as the core event listener in onResume and as the click listener of all four buttons
 * in onCreate.
 */
public class Scan_Activity extends Activity implements ICoreEventListener, View.OnClickListener {
	public static final String TAG = Scan_Activity.class.getSimpleName();
	public static final String PREF_FILE_NAME = "PrefFile";
	
	private static final boolean IS_CIR_READER = false;
	/**
	 * Key in the default shared preferences for the last flash state. onCreate reads it and
	 * toggleFlash writes it.
	 */
	private static final String PREFS_FLASHSTATE = "flashState";
	
	private CameraManager camManager = null;
	CameraPreviewFrameHandler camPrevFrH = null;
	
	Network_Connection netwCon = null;
	
	private Button flashBtn = null;
	private Button settingsBtn = null;
	private Button helpBtn = null;
	private Button scanBtn = null;
	DisplayMetrics metrics = null;
	private int height = 0;
	private int width = 0;
	/**
	 * Starts as true, so the flash begins switched on unless a stored preference says otherwise.
	 */
	private boolean flashIsOn = true;

	/**
	 * Set to true just before any result, error or time-out screen is started, so that repeated
	 * core events or animation ends do not stack several screens. onResume clears it.
	 */
	public boolean _otherActivityInFront = false;
	/**
	 * True only during the 2000 ms window after a first back press.
	 */
	private boolean mDoubleBackToExitPressedOnce = false;
	FrameLayout cameraPreviewContent = null;

	MediaPlayer mp = null;
	private Boolean mcrFlagFirst = true;
	private float bracketScale = 1.8f;	// increase this value to get a bigger bracket
	private DeviceLocator _locationTracker;
	//The float value 'speed' is the distance in pixels per millisecond the bracket moves
	//rule of thumb: the smaller the speed the slower the animation
	private float speed = 0.6f;
	/**
	 * Divides the duration of the AuthenticationActive sweep, so a larger value makes the sweep
	 * faster.
	 */
	private float speedMain = 0.7f;
	/**
	 * Milliseconds for the intro scale animations and for the fade in bracketGoTo. The result
	 * fades use duration+500, which is 2000 ms.
	 */
	private long duration = 1500;
	/**
	 * Set to true in onPause so that a sweep ending while the activity is in the background does
	 * not start the time-out screen.
	 */
	private boolean onPaused = false;
	/**
	 * Read from "imgToSDck" in PrefFile. When true, StorageInfo is asked to check storage when
	 * authentication starts and to cancel saving on every terminal event.
	 */
	private boolean imgToSDck = false;
	
	//ints
	private int sideLength;
	private int mcrVisitedTiles;

	//Strings
	private String soundSel;
	private String[] mcrMatrix;
	
	//floats
	private float x_TopLeft, y_TopLeft, x_TopCenter, y_TopCenter, x_TopRight, y_TopRight;
	private float x_BottomLeft, y_BottomLeft, x_BottomCenter, y_BottomCenter, x_BottomRight, y_BottomRight;
	private float x_MiddleLeft, y_MiddleLeft, x_MiddleCenter, y_MiddleCenter, x_MiddleRight, y_MiddleRight;
	/**
	 * x_before/y_before and x_now/y_now are the start and target of bracketGoTo. screenHeightInch
	 * is filled by setupUIAndCamera.
	 */
	private float x_before, y_before, x_now, y_now, screenHeightInch;		
	
	//booleans
	private boolean soundON;
	
	//ObjectAnimator
	private ObjectAnimator objAnBracketMain, objAnBracketC;
	private ObjectAnimator objAnBracketMainx, objAnBracketMainy, objAnBracketCx, objAnBracketCy; 
	private ObjectAnimator objAnFlashx, objAnFlashy, objAnSettingx, objAnSettingy, objAnHelpx, objAnHelpy, objAnScanx, objAnScany;
	
	//ImageView
	private ImageView MiddleCenterBracket_Main, BracketCheck;
	
	//Preferences
	SharedPreferences preferences;
	
	//Storage Info
	private StorageInfo strInf;
	
	/**
	 * Wires the buttons, restores the flash icon, starts the pulse on the bracket, picks the
	 * success sound and creates the network and storage helpers. The camera is not created here
	 * but on every resume.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan);
		setTitle("");
		
		//Buttons
		flashBtn = (Button) findViewById(R.id.btnFlashOnOff);
		flashBtn.setOnClickListener(this);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Without preferences flashIsOn keeps its default of true.
		if( prefs != null )
			flashIsOn = prefs.getBoolean( PREFS_FLASHSTATE, true );
		
		if(flashIsOn){
			flashBtn.setBackgroundResource(R.drawable.ic_action_flash_on);
		}else{
			flashBtn.setBackgroundResource(R.drawable.ic_action_flash_off);
		}
		
		settingsBtn = (Button) findViewById(R.id.btnSettings);
		settingsBtn.setOnClickListener(this);
		settingsBtn.setBackgroundResource(R.drawable.btn_settings_scanscr);
		
		scanBtn = (Button) findViewById(R.id.btnRescan);
		scanBtn.setOnClickListener(this);
		scanBtn.setBackgroundResource(R.drawable.btn_scan_scanscr);
		
		helpBtn = (Button) findViewById(R.id.btnHelp);
		helpBtn.setOnClickListener(this);
		helpBtn.setBackgroundResource(R.drawable.btn_help_scanscr);
		
		//auth stuff
		BracketCheck = (ImageView) findViewById(R.id.BracketCheck);
		BracketCheck.setVisibility(View.INVISIBLE);
		
		/*-------Cyan Bracket-------*/
		MiddleCenterBracket_Main = (ImageView) findViewById(R.id.MiddleCenterBracket_Main);
		MiddleCenterBracket_Main.setVisibility(View.INVISIBLE);
		MiddleCenterBracket_Main.setBackgroundResource(R.anim.bracket_pulse_anim);
		// The background set just above is cast to AnimationDrawable and started from the view's
		// message queue instead of directly inside onCreate.
		MiddleCenterBracket_Main.post(new Runnable() {
			@Override
			public void run() {
				AnimationDrawable frameAnimation = (AnimationDrawable) MiddleCenterBracket_Main.getBackground();
				frameAnimation.start();
			}
		});
		// setFrameDelay is a static animator setting, so it applies to all animators in the
		// process and not only to this bracket.
		ObjectAnimator.setFrameDelay(5);
		
		/*-------Sound object for auth success-------*/
		preferences = getApplicationContext().getSharedPreferences("PrefFile", 0);
		// Sound defaults to on when "musicOn" has never been stored.
		soundON = preferences.getBoolean("musicOn", true);

		if(soundON==true)
		{
			soundSel = preferences.getString("music", "harp_high_note.wav");
			// Any stored name other than these three leaves mp null. The playback sites check for
			// null, so that case plays no sound.
			switch(soundSel)
			{
				case "harp_high_note.wav":
					mp = MediaPlayer.create(getApplicationContext(), R.raw.harp_high_note);
					break;
				case "bubble_harp.wav":
					mp = MediaPlayer.create(getApplicationContext(), R.raw.bubble_harp);
					break;
				case "win_game.wav":
					mp = MediaPlayer.create(getApplicationContext(), R.raw.win_game);
					break;
			}
		}
		
		/*-------Please wait dialog-------*/
		netwCon = new Network_Connection(this, getString(R.string.hint_pleasewait), getString(R.string.hint_networkChecking));
		
		/*-------Save Images-------*/
		preferences = getApplicationContext().getSharedPreferences("PrefFile", 0);
		// Defaults to false, so images are only saved when the option was enabled.
		imgToSDck = preferences.getBoolean("imgToSDck", false);
		
		strInf = new StorageInfo(this);
			
	}
	
	/**
	 * Re-enables the scan button, because the result paths disable it, and clears both flags. It
	 * also starts a fresh DeviceLocator, because onPause stops the previous one.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		
		//Buttons
		scanBtn.setEnabled(true);
		
		onPaused = false;
		_otherActivityInFront = false;
		LocationManager locMan = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		_locationTracker = new DeviceLocator(locMan);
		_locationTracker.start();
		// Must run before CoreSetup.setup, because it fills the width and height passed on there.
		setupUIAndCamera();
		CoreSetup.getInstance().setup(this, this, width, height);
	}
	
	/**
	 * Hides the bracket and the buttons. It stops the camera and sets camManager to null, so
	 * onClick and the intro end listener skip all camera work until the next resume creates a new
	 * one.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		
		//turn effects on/off
		/*-------Cyan Bracket-------*/
		MiddleCenterBracket_Main.setVisibility(View.INVISIBLE);
		
		/*-------Buttons-------*/
		flashBtn.setVisibility(View.INVISIBLE);
		settingsBtn.setVisibility(View.INVISIBLE);
		helpBtn.setVisibility(View.INVISIBLE);
		scanBtn.setVisibility(View.INVISIBLE);
		onPaused = true;
		
		if(camManager != null)
		{
			camManager.stop();
			camManager = null;
		}
		_locationTracker.stop();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The player exists only when sound was on and a known file was chosen in onCreate.
		if(mp != null)
		{
			mp.release();
			mp = null;
		}
	}
	
	//press back twice to exit
    @Override
    public void onBackPressed(){
        // A second press inside the 2000 ms window closes the activity.
        if (mDoubleBackToExitPressedOnce) {
            finish();
            super.finish();
        } 
        else
        {
	        this.mDoubleBackToExitPressedOnce = true;
	        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
	        // The handler is created on the main thread and clears the flag after 2000 ms, so a
	        // later single press only shows the toast again.
	        new Handler().postDelayed(new Runnable() {
	        	@Override
	            public void run() {
	                mDoubleBackToExitPressedOnce=false;
	            }
	        }, 2000);
        }
    }
	
	/**
	 * Reads the display size, replaces the camera preview, sizes both brackets to sideLength,
	 * computes a 3x3 grid of bracket positions and plays the intro animation.
	 */
	private void setupUIAndCamera()
	{
		/*-------basic initialization-------*/
		// Get a handle to the Application object. Like a static instance that runs for the entire lifetime of the application.
		metrics = this.getApplicationContext().getResources().getDisplayMetrics();
		//get height of the Display and width of Display
		height = metrics.heightPixels;
		width = metrics.widthPixels;		
		
		// Physical screen height in inches, used to scale the sweep time, e.g. 1920 px / 480 dpi =
		// 4.0.
		screenHeightInch = height/metrics.ydpi;	
		
		cameraPreviewContent = (FrameLayout) findViewById(R.id.previewFrameLayout);
		// Removes the preview left from an earlier resume, so that previews do not pile up in the
		// frame.
		cameraPreviewContent.removeAllViews();
		try {
			camPrevFrH = new CameraPreviewFrameHandler();
			// Create an instance of Camera
			camManager = new CameraManager(this, camPrevFrH);
			// Create our Preview view and set it as the content of our activity.
			cameraPreviewContent.addView(camManager.getPreview());
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(-1);
		}
		// Integer division happens before the scale is applied. For a 1080x1920 screen this gives
		// 356 and 636; the width value is smaller, so sideLength = (int)(356*1.8) = 640.
		int deviceWidth = (width-10)/3;
		int deviceHeight = (height-10)/3;
		if (deviceWidth < deviceHeight)
			sideLength = (int) (((width-10)/3)*bracketScale);
		else
			sideLength = (int) (((height-10)/3)*bracketScale);
		
		/*-------Side Length for Bracket-------*/
		//Cyan bracket & Success bracket
		MiddleCenterBracket_Main.getLayoutParams().width = sideLength;
		MiddleCenterBracket_Main.getLayoutParams().height = sideLength;
		
		BracketCheck.getLayoutParams().width = sideLength;
		BracketCheck.getLayoutParams().height = sideLength;

		// Three columns: left is inset by 1% of the width, right by the same 1% from the other
		// edge. With 1080 px and side 640 the columns are 10.8, 220 and 429.2.
		x_BottomLeft = x_MiddleLeft = x_TopLeft = (float)(0.01*width);
		x_BottomCenter = x_MiddleCenter = x_TopCenter = (float)(width/2-sideLength/2);
		x_BottomRight = x_MiddleRight = x_TopRight = (float) (width-sideLength-0.01*width);
		
		// Three rows centred on a quarter, a half and three quarters of the height. With 1920 px
		// and side 640 the rows are 160, 640 and 1120.
		y_TopRight = y_TopCenter = y_TopLeft = (float) ((float) (height/4)-sideLength/2);
		y_MiddleRight = y_MiddleCenter = y_MiddleLeft = (float) ((height-sideLength)/2);
		y_BottomRight = y_BottomCenter = y_BottomLeft = (float) (height-height/4-sideLength/2);
		
		/*-------Prepare objects before starting-------*/
		x_before = x_MiddleCenter;
		y_before = y_MiddleCenter;

		/*-------start all animations-------*/
		
		BracketCheck.setVisibility(View.INVISIBLE);
		/*-----------move bracket Top Center--------------*/
		runOnUiThread( new Runnable() { public void run() {
		// This is called from onResume on the main thread, so runOnUiThread runs the block at
		// once.
		scanBtn.setVisibility(View.VISIBLE);
		flashBtn.setVisibility(View.VISIBLE);
		helpBtn.setVisibility(View.VISIBLE);
		settingsBtn.setVisibility(View.VISIBLE);
		MiddleCenterBracket_Main.setVisibility(View.VISIBLE);
		// The bracket begins in the top-centre cell, not the middle.
		MiddleCenterBracket_Main.setY(y_TopCenter);
		MiddleCenterBracket_Main.setX(x_TopCenter);
		// Each view scales from 4x down to 0.5x and back to 1x over 1500 ms, so it zooms in,
		// overshoots and settles.
		objAnBracketMainx = ObjectAnimator.ofFloat(MiddleCenterBracket_Main, "scaleX", 4f, 0.5f, 1f);
		objAnBracketMainx.setDuration(duration);
		objAnBracketMainy = ObjectAnimator.ofFloat(MiddleCenterBracket_Main, "scaleY", 4f, 0.5f, 1f);
		objAnBracketMainy.setDuration(duration);
		
		objAnFlashx = ObjectAnimator.ofFloat(flashBtn, "scaleX", 4f, 0.5f, 1f);
		objAnFlashx.setDuration(duration);
		objAnFlashy = ObjectAnimator.ofFloat(flashBtn, "scaleY", 4f, 0.5f, 1f);
		objAnFlashy.setDuration(duration);
		
		objAnSettingx = ObjectAnimator.ofFloat(settingsBtn, "scaleX", 4f, 0.5f, 1f);
		objAnSettingx.setDuration(duration);
		objAnSettingy = ObjectAnimator.ofFloat(settingsBtn, "scaleY", 4f, 0.5f, 1f);
		objAnSettingy.setDuration(duration);
		
		objAnHelpx = ObjectAnimator.ofFloat(helpBtn, "scaleX", 4f, 0.5f, 1f);
		objAnHelpx.setDuration(duration);
		objAnHelpy = ObjectAnimator.ofFloat(helpBtn, "scaleY", 4f, 0.5f, 1f);
		objAnHelpy.setDuration(duration);
		
		objAnScanx = ObjectAnimator.ofFloat(scanBtn, "scaleX", 4f, 0.5f, 1f);
		objAnScanx.setDuration(duration);
		objAnScany = ObjectAnimator.ofFloat(scanBtn, "scaleY", 4f, 0.5f, 1f);
		objAnScany.setDuration(duration);
		
		objAnSettingx.start();
		objAnSettingy.start();
		objAnHelpx.start();
		objAnHelpy.start();
		objAnScanx.start();
		objAnScany.start();
		objAnFlashx.start();
		objAnFlashy.start();
		objAnBracketMainx.start();
		objAnBracketMainy.start();
		// All ten animators share the same duration, so the end of this one marks the end of the
		// whole intro. A listener added just after start still receives the end event.
		objAnBracketMainy.addListener(new Animator.AnimatorListener() {
			@Override
			  public void onAnimationStart(Animator animation) {
			  }
			  @Override
			  public void onAnimationRepeat(Animator animation) {
			  }
			  @Override
			  public void onAnimationEnd(Animator animation) {
			    // once the intro animation is done, apply the flash state, check the network and focus
				  if(camManager != null)
					  setFlash(flashIsOn);
				  netwCon.networkCheck();
				  if(camManager != null)
						camManager.autoFocusRun();
			  }
			  @Override
			  public void onAnimationCancel(Animator animation) {
			  }
		});
		}});
	}

	/*--------------------------------------------
	 *  Button Click Functionality
	 *-------------------------------------------*/
	@Override
	public void onClick(View v)
	{
		if(camManager != null)
		{
			if(v.getId() == R.id.btnFlashOnOff)
			{
				// The flash toggles only on a camera that has one; otherwise a toast explains why.
				boolean flashAvailability = camManager.hasFlash();
				if(!flashAvailability)
					Toast.makeText(getApplicationContext(), "No camera light is available!", Toast.LENGTH_LONG).show();
				else
					toggleFlash();
			}
			
			if(v.getId() == R.id.btnSettings)
			{
				Intent infoIntent = new Intent(this, Settings_Activity.class);
				startActivity(infoIntent);
			}
			
			// Restarts the whole scan flow by launching this activity again with CLEAR_TOP and
			// finishing the current instance.
			if(v.getId() == R.id.btnRescan)
			{
				Intent mainIntent = new Intent(this, Scan_Activity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mainIntent.putExtra("EXIT", true);
			    startActivity(mainIntent);
			    Scan_Activity.this.finish();
			}
			
			if(v.getId() == R.id.btnHelp)
			{
				Intent infoIntent = new Intent(this, Help_Activity.class);
				startActivity(infoIntent);
			}
		}
	}
	
	//overridden from ICoreEventListener
	@Override
	public void onCoreEvent(final CoreEvent eventID, final Object eventData)
	{
		switch (eventID)
		{
			case FramesTooBlurry:
				if(imgToSDck)
        			strInf.cancelSafing();
				break;
				
			// For StateChanged the event data must be a CoreState, because handleCoreStateChanged
			// casts it.
			case StateChanged:
				handleCoreStateChanged(eventID, eventData);
				break;
				
			// Shows the same "1"/"outOfDate" result screen as ServerVersionMismatch.
			case UnsupportedLabel:
				if(imgToSDck)
        			strInf.cancelSafing();
				
			  if(!_otherActivityInFront)
				{					
					this._otherActivityInFront = true;
					
					Intent errorIntent = new Intent(this, Generic_Result_Activity.class);
					
					errorIntent.putExtra("genericTitle", "1");
					errorIntent.putExtra("genericDetails", "outOfDate");
					errorIntent.putExtra("genericIconID", R.drawable.testcase2and6_d2);
					
					this.startActivity(errorIntent);
					
				}
				break;
				
			case StandardQRDetected:
				if(!_otherActivityInFront)
				{					
					this._otherActivityInFront = true;
					
					Intent errorIntent = new Intent(this, Generic_Result_Activity.class);
					
					errorIntent.putExtra("genericTitle", "0");
					errorIntent.putExtra("genericDetails", "Why?");
					errorIntent.putExtra("genericIconID", R.drawable.testcase1_d2);

					
					this.startActivity(errorIntent);
					
				}
				break;
				
			case UnknownLabel:
				if(imgToSDck)
        			strInf.cancelSafing();
				
				if(!_otherActivityInFront)
				{					
				this._otherActivityInFront = true;
				// Declared final so that the animation listener can fill and start it once the
				// fade has finished.
				final Intent unknownIntent = new Intent(this, Generic_Result_Activity.class);
				
				// View changes are posted with runOnUiThread so that they run on the main thread
				// whichever thread delivers the event.
				runOnUiThread( new Runnable() { public void run() {
					BracketCheck.setBackgroundResource(R.drawable.bracket_check_r);
					scanBtn.setEnabled(false);
					//hide the scanning bracket
					/*-------Cyan Bracket-------*/
					MiddleCenterBracket_Main.setVisibility(View.INVISIBLE);
					
					/*-------Show checkered Cyan Bracket-------*/
					BracketCheck.setVisibility(View.VISIBLE);
					// Places the red check bracket exactly where the scanning bracket stopped
					// before that one is hidden.
					BracketCheck.setX(MiddleCenterBracket_Main.getX());
					BracketCheck.setY(MiddleCenterBracket_Main.getY());
					
					// Fades from alpha 1 to 0 while growing to 2.5x over 2000 ms. The result
					// screen starts only when the y-scale animator ends.
					BracketCheck.setAlpha(1f);
					objAnBracketC = ObjectAnimator.ofFloat(BracketCheck, "alpha", 0f);
					objAnBracketC.setDuration(duration+500);
					objAnBracketC.start();
					
					objAnBracketCx = ObjectAnimator.ofFloat(BracketCheck, "scaleX", 1f, 2.5f);
					objAnBracketCx.setDuration(duration+500);
					objAnBracketCx.start();
					
					objAnBracketCy = ObjectAnimator.ofFloat(BracketCheck, "scaleY", 1f, 2.5f);
					objAnBracketCy.setDuration(duration+500);
					objAnBracketCy.start();
	
					
					/*-------play sound if needed-------*/
					if(soundON==true && mp != null)
						mp.start();
					
					objAnBracketCy.addListener(new Animator.AnimatorListener() {
						@Override
						  public void onAnimationStart(Animator animation) {
						  }
						  @Override
						  public void onAnimationRepeat(Animator animation) {
						  }
						  @Override
						  public void onAnimationEnd(Animator animation) {
								unknownIntent.putExtra("genericTitle", "0");
								unknownIntent.putExtra("genericDetails", "More Info");
								unknownIntent.putExtra("genericIconID", R.drawable.testcase3and5_d2);
								Scan_Activity.this.startActivity(unknownIntent);
						  }
						  @Override
						  public void onAnimationCancel(Animator animation) {
						  }
					});
				}});
				}
				break;
				
			case Crashed:
				if(imgToSDck)
        			strInf.cancelSafing();
				
				if(!_otherActivityInFront)
				{					
					this._otherActivityInFront = true;
					
					Intent errorIntent = new Intent(this, Generic_Activity.class);
					
					// For Crashed the event data must be a String, or the cast throws
					// ClassCastException.
					errorIntent.putExtra("genericDetails", (String) eventData);
					this.startActivity(errorIntent);
				}
				break;
				
			case NoServerConnection:
				if(imgToSDck)
        			strInf.cancelSafing();
				
				if(!_otherActivityInFront)
				{					
					this._otherActivityInFront = true;
					
					Intent errorIntent = new Intent(this, Generic_Activity.class);
					
					errorIntent.putExtra("genericTitle", getString(R.string.no_servercon_title));
					errorIntent.putExtra("genericDetails", getString(R.string.no_servercon_text));
					errorIntent.putExtra("genericIconID", R.drawable.nocon);
					this.startActivity(errorIntent);
				}
				break;
			
			case ServerVersionMismatch:
				if(imgToSDck)
        			strInf.cancelSafing();
				
			  if(!_otherActivityInFront)
				{					
					this._otherActivityInFront = true;
					
					Intent updatIntent = new Intent(this, Generic_Result_Activity.class);
					
					updatIntent.putExtra("genericTitle", "1");
					updatIntent.putExtra("genericDetails", "outOfDate");
					updatIntent.putExtra("genericIconID", R.drawable.testcase2and6_d2);
					
					this.startActivity(updatIntent);
					
				}
				break;
				
			case DeviceTooSlow:
				if(imgToSDck)
        			strInf.cancelSafing();
				
			  if(!_otherActivityInFront)
				{					
					this._otherActivityInFront = true;
					
					Intent errorIntent = new Intent(this, Generic_Activity.class);
					
					errorIntent.putExtra("genericTitle", getString(R.string.unsupported_device_title));
					errorIntent.putExtra("genericDetails", getString(R.string.unsupported_device_text));
					errorIntent.putExtra("genericIconID", R.drawable.smartphone);
					// Unlike the other error screens, this one also passes a URL from resources
					// and a "Contact" caption.
					errorIntent.putExtra("genericURL", getString(R.string.av_url));
					errorIntent.putExtra("genericURLCaption", "Contact");
					this.startActivity(errorIntent);
				}
				break;
				
			default:
				break;
		}
	}

	public void errorAndQuit(final String message)
	{
		// Shows a dialog whose OK button finishes this activity and then ends the process. A
		// cancel just closes the dialog.
		final AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setMessage(message);
		ab.setTitle("Fatal Error - Terminating");
		ab.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int which)
			{
				Scan_Activity.this.finish();
				System.exit(-666);
			}
		});
		ab.setCancelable(true);

		ab.create().show();
	}

	// Handles Core Event State Changed
	private void handleCoreStateChanged(final CoreEvent eventID, final Object eventData)
	{

		// For StateChanged the event data must be a CoreState, or the cast throws
		// ClassCastException.
		switch ((CoreState) eventData) //Cast eventData as Enum of CoreState
		{
			case AuthenticationDone:
				if(imgToSDck)
        			strInf.cancelSafing();
				
				// Set without checking first, so once authentication is done no other event or the
				// sweep's time-out can start another screen.
				_otherActivityInFront = true;
				final Intent resultIntent = new Intent(this, Result_Activity.class);
				final Intent errorIntent = new Intent(this, Generic_Activity.class);
				AuthenticationResult termState = null;
				try {
					// On CoreException termState stays null, so isAuthentic is false and the red
					// check bracket is shown.
					termState = AuthenticationResult.fromInteger(AvCore.getInstance().getParameterInt(CoreParameterID.AuthResult_VIA));
				} catch (CoreException e1) {
					e1.printStackTrace();
				}
				final boolean isAuthentic = (termState == AuthenticationResult.AUTH_AUTHENTIC);
				runOnUiThread( new Runnable() { public void run() {
					if(isAuthentic)
					{
						BracketCheck.setBackgroundResource(R.drawable.bracket_check);
					}else
					{
						BracketCheck.setBackgroundResource(R.drawable.bracket_check_r);
					}
					scanBtn.setEnabled(false);
					/*-------Cyan Bracket-------*/
					MiddleCenterBracket_Main.setVisibility(View.INVISIBLE);
					
					/*-------Show checkered Cyan Bracket-------*/
					BracketCheck.setVisibility(View.VISIBLE);
					BracketCheck.setX(MiddleCenterBracket_Main.getX());
					BracketCheck.setY(MiddleCenterBracket_Main.getY());
					
					// Ending the sweep calls its onAnimationEnd. That handler sees
					// _otherActivityInFront already true, so no time-out screen competes with the
					// result.
					if(objAnBracketMain.isRunning())
					{
						objAnBracketMain.end();
					}
					
					// Same 2000 ms fade and 2.5x grow as the UnknownLabel path, but the colour of
					// the check depends on the result.
					BracketCheck.setAlpha(1f);
					objAnBracketC = ObjectAnimator.ofFloat(BracketCheck, "alpha", 0f);
					objAnBracketC.setDuration(duration+500);
					objAnBracketC.start();
					
					objAnBracketCx = ObjectAnimator.ofFloat(BracketCheck, "scaleX", 1f, 2.5f);
					objAnBracketCx.setDuration(duration+500);
					objAnBracketCx.start();
					
					objAnBracketCy = ObjectAnimator.ofFloat(BracketCheck, "scaleY", 1f, 2.5f);
					objAnBracketCy.setDuration(duration+500);
					objAnBracketCy.start();
	
					
					/*-------play sound if needed-------*/
					if(soundON==true && mp != null)
						mp.start();
					
					objAnBracketCy.addListener(new Animator.AnimatorListener() {
						@Override
						  public void onAnimationStart(Animator animation) {
						  }
						  @Override
						  public void onAnimationRepeat(Animator animation) {
						  }
						  @Override
						  public void onAnimationEnd(Animator animation) {
							try {
								
								// Reads the result again once the animation ends. A CoreException
								// now sends the user to Generic_Activity with the exception
								// message.
								AuthenticationResult termState = AuthenticationResult.fromInteger(AvCore.getInstance().getParameterInt(CoreParameterID.AuthResult_VIA));
								boolean isAuthentic = (termState == AuthenticationResult.AUTH_AUTHENTIC);
								resultIntent.putExtra("isAuthentic", isAuthentic);
								Scan_Activity.this.startActivity(resultIntent);
							} catch (CoreException e) {
								errorIntent.putExtra("genericDetails", e.getMessage());
								Scan_Activity.this.startActivity(errorIntent);
								e.printStackTrace();
							}
						    
						  }
						  @Override
						  public void onAnimationCancel(Animator animation) {
						  }
					});		
				   }
				});
				
				break;
				
			case AuthenticationActive:
				if(imgToSDck)
					strInf.checkStorageAndInformCore();
				
				camManager.setFocusTime(5000);
				
				runOnUiThread( new Runnable() { public void run() {
					// Sweeps the bracket from its current y down to halfway between the middle and
					// bottom rows, plus a tenth of the height. With 1920 px this is
					// (1120+640)/2+192 = 1072.
					objAnBracketMain = ObjectAnimator.ofFloat(MiddleCenterBracket_Main, "y", MiddleCenterBracket_Main.getY(), ((y_BottomCenter+y_MiddleCenter)/2)+(int)(height/10));
					// 1300*screenHeightInch/speedMain gives milliseconds per pass, e.g.
					// 1300*4.0/0.7 ≈ 7428 ms. Repeat count 3 in REVERSE mode makes four passes,
					// down, up, down and up, about 29.7 s in total.
					objAnBracketMain.setDuration( (long) (1300f*screenHeightInch/speedMain));
					objAnBracketMain.setRepeatCount(3);
					objAnBracketMain.setRepeatMode(ValueAnimator.REVERSE);
					objAnBracketMain.start();
					objAnBracketMain.addListener(new Animator.AnimatorListener() {
						@Override
						  public void onAnimationStart(Animator animation) {
						  }
						  @Override
						  public void onAnimationRepeat(Animator animation) {
						  }
						  @Override
						  public void onAnimationEnd(Animator animation) {
							// the bracket animation finished without a result: show the time out screen
							if(!_otherActivityInFront && !onPaused)
							{					
								_otherActivityInFront = true;
								
								Intent timeOutIntent = new Intent(Scan_Activity.this, Generic_Result_Activity.class);
								timeOutIntent.putExtra("genericTitle", "1");
								timeOutIntent.putExtra("genericDetails", "timeOut");
								timeOutIntent.putExtra("genericIconID", R.drawable.time_out);

								Scan_Activity.this.startActivity(timeOutIntent);
							}
						  }
						  @Override
						  public void onAnimationCancel(Animator animation) {
						  }
					});
				}});
				
				// Reports the flash state to the core as 0 or 1 when authentication becomes
				// active.
				try{
					int flash = 0;
					if(camManager.flashIsOn()){flash = 1;}
					AvCore.getInstance().setParameter(CoreParameterID.Metrics_FlashIsOn_AuthenticationActive, flash);
				}catch (CoreException e) {
					e.printStackTrace();
				}
				
				break;
				
			case PrepareAuthentication:
				// Same 0 or 1 flash report, but under the QR-reading metric for the
				// PrepareAuthentication state.
				try{
					int flash_dataRead = 0;
					if(camManager.flashIsOn()){flash_dataRead = 1;}
					AvCore.getInstance().setParameter(CoreParameterID.Metrics_FlashIsOn_ReadQRCode, flash_dataRead);
				}catch (CoreException e) {
					e.printStackTrace();
				}
				break;
				
			default:
				break;
		}
	}
	
	
	/*--------------------------------------------
	 *  Functionality for flash detection 
	 *-------------------------------------------*/
	private void toggleFlash(){
		// Flips and stores the state only when setFlash reports success, so a camera without a
		// flash leaves the stored value unchanged.
		if(setFlash(!flashIsOn))
		{
			flashIsOn = flashIsOn ? false : true;
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// commit writes the value at once, so the next onCreate restores it.
			prefs.edit().putBoolean(PREFS_FLASHSTATE, flashIsOn).commit();
		}
	}
	
	private boolean setFlash(boolean val){
		// Success means only that the camera has a flash. Both branches set it to true after
		// updating the icon and reporting 1 or 0 to the core. Without a flash nothing changes and
		// false is returned.
		boolean success = false;

		if(camManager.hasFlash()){
			
			camManager.setFlash(val);
			if(val)
			{
				success = true;
				flashBtn.setBackgroundResource(R.drawable.ic_action_flash_on);
				try {
					AvCore.getInstance().setParameter(CoreParameterID.Metrics_FlashIsOn_AuthenticationActive,1);
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
			else
			{
				success = true;
				flashBtn.setBackgroundResource(R.drawable.ic_action_flash_off);
				try {
					AvCore.getInstance().setParameter(CoreParameterID.Metrics_FlashIsOn_AuthenticationActive,0);
				} catch (CoreException e) {
					e.printStackTrace();
				}
			}
		}
		return success;
	}
	
	/**
	 * Moves the bracket from (x_before, y_before) to (x_now, y_now). A faded, growing copy is left
	 * at the old spot, and focus moves to the new one.
	 */
	private void bracketGoTo(){
		runOnUiThread( new Runnable() { public void run() {
							
		objAnBracketMainx = ObjectAnimator.ofFloat(MiddleCenterBracket_Main, "x", x_before, x_now);
		objAnBracketMainx.setRepeatCount(0);
		// The duration is the screen size divided by speed in ms, e.g. 1080/0.6 = 1800 ms for x
		// and 1920/0.6 = 3200 ms for y.
		objAnBracketMainx.setDuration((int) (width/speed));
		objAnBracketMainx.start();
		
		objAnBracketMainy = ObjectAnimator.ofFloat(MiddleCenterBracket_Main, "y", y_before, y_now);
		objAnBracketMainy.setRepeatCount(0);
		objAnBracketMainy.setDuration((int)(height/speed));
		objAnBracketMainy.start();
		
		BracketCheck.setX(x_before);
		BracketCheck.setY(y_before);
		
		// Copy fades from alpha 0.7 to 0 and grows to 2x over 1500 ms.
		BracketCheck.setAlpha(0.7f);
		objAnBracketC = ObjectAnimator.ofFloat(BracketCheck, "alpha", 0f);
		objAnBracketC.setDuration(duration);
		objAnBracketC.start();
		
		objAnBracketCx = ObjectAnimator.ofFloat(BracketCheck, "scaleX", 1f, 2f);
		objAnBracketCx.setDuration(duration);
		objAnBracketCx.start();
		
		objAnBracketCy = ObjectAnimator.ofFloat(BracketCheck, "scaleY", 1f, 2f);
		objAnBracketCy.setDuration(duration);
		objAnBracketCy.start();
		
		//Auto-Focus listener
		objAnBracketCx.addListener(new Animator.AnimatorListener() {
			@Override
			  public void onAnimationStart(Animator animation) {
			  }
			  @Override
			  public void onAnimationRepeat(Animator animation) {
			  }
			  @Override
			  public void onAnimationEnd(Animator animation) {
				  // Both scale animators end at the same time, so focus is requested twice at the
				  // bracket's position at that moment.
				  camManager.preview.setFocusOnArea(MiddleCenterBracket_Main.getX(),
						  MiddleCenterBracket_Main.getY());

			  }
			  @Override
			  public void onAnimationCancel(Animator animation) {
			  }
		});
		//Auto-Focus listener
		objAnBracketCy.addListener(new Animator.AnimatorListener() {
			@Override
			  public void onAnimationStart(Animator animation) {
			  }
			  @Override
			  public void onAnimationRepeat(Animator animation) {
			  }
			  @Override
			  public void onAnimationEnd(Animator animation) {
				  camManager.preview.setFocusOnArea(MiddleCenterBracket_Main.getX(),
						  MiddleCenterBracket_Main.getY());

			  }
			  @Override
			  public void onAnimationCancel(Animator animation) {
			  }
		});
		
		// Updated inside the runnable after the animators are built, so the next call starts from
		// this destination.
		x_before = x_now;
		y_before = y_now;
			
		  }
		});
	
	}


	//for retrieving private attributes or private auxiliary methods
	public int getHeight() {
		// Zero until setupUIAndCamera has run once, and after that the display height in pixels.
		return height;
	}
	
	public int getWidth() {
		return width;
	}
	
	public CameraManager getCamManager() {
		// Null between onPause and the next onResume.
		return camManager;
	}
	
	public ImageView getMiddleCenterBracket_Main() {
		return MiddleCenterBracket_Main;
	}
	
	public float getBracketScale() {
		return bracketScale;
	}

}
