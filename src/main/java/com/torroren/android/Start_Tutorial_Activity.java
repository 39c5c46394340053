/*
 * Runs a swipeable tutorial made of ViewFlipper pages, where pages 3 to 7 each play a looping raw
 * video, and lets the user skip to the scanner or a last guide screen. Touch events pass through
 * gestureDetector, whose fling listener turns a horizontal fling of more than 40 pixels into
 * SwipeLeft (next page) or SwipeRight (previous page). After each page change, and again in
 * onResume, the code checks the displayed child index, hides the neighbouring video, and loads and
 * starts the clip for that page. The skip actions clear the "my_first_time" flag that
 * Start_Activity reads.
 */
package com.torroren.android;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;
import android.widget.ViewFlipper;

public class Start_Tutorial_Activity extends Activity implements
        View.OnClickListener

{

    LinearLayout rl;
    /**
     * Holds the tutorial pages; its displayed child index decides which video is shown and played.
     */
    ViewFlipper page;
    LinearLayout firstView;
    ImageView image1;
    ImageView image2;
    ImageView firstImage;
    /**
     * Loaded once in onCreate. The forward pair is set before showNext and the backward pair
     * before showPrevious, because the flipper uses whichever pair was set last.
     */
    Animation animFlipInForeward;
    Animation animFlipOutForeward;
    Animation animFlipInBackward;
    Animation animFlipOutBackward;
    /**
     * Same store and key name that Start_Activity uses for the first-run flag.
     */
    final String PREFS_NAME = "MyPrefsFile";
    /**
     * One VideoView per video page, from video1 on page 3 up to video5 on page 7.
     */
    VideoView video1, video2, video3, video4, video5;
    GPS_Tracker gps;

    LocationManager mlocManager;
    LocationListener mlocListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);

        // Bottom-bar buttons handled in onClick; their fields are declared further down the class.
        settingsBtn = (Button) findViewById(R.id.btnSettings);
        settingsBtn.setOnClickListener(this);
        settingsBtn.setBackgroundResource(R.drawable.btn_settings_otherscr);


        scanBtn = (Button) findViewById(R.id.btnRescan);
        scanBtn.setOnClickListener(this);
        scanBtn.setBackgroundResource(R.drawable.btn_scan_otherscr);

        helpBtn = (Button) findViewById(R.id.btnHelp);
        helpBtn.setOnClickListener(this);
        helpBtn.setBackgroundResource(R.drawable.btn_help_otherscr);

        rl = (LinearLayout) findViewById(R.id.RootView);
        page = (ViewFlipper) findViewById(R.id.flipper);

        video1 = (VideoView) findViewById(R.id.vv01);
        video2 = (VideoView) findViewById(R.id.vv02);
        video3 = (VideoView) findViewById(R.id.vv03);
        video4 = (VideoView) findViewById(R.id.vv04);
        video5 = (VideoView) findViewById(R.id.vv05);

        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);

        firstView = (LinearLayout) findViewById(R.id.firstView);
        firstImage = (ImageView) findViewById(R.id.firstImage);

        animFlipInForeward = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.flipin);
        animFlipOutForeward = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.flipout);
        animFlipInBackward = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.flipin_reverse);
        animFlipOutBackward = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.flipout_reverse);


        // loop each tutorial video
        video1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting from the completion callback replays the same clip from its start, so
                // a page's video keeps repeating until another page hides or replaces it.
                video1.start();
            }
        });

        video2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                video2.start();
            }
        });

        video3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                video3.start();
            }
        });

        video4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                video4.start();
            }
        });

        video5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                video5.start();
            }
        });

    }

    private Button settingsBtn = null;
    private Button helpBtn = null;
    private Button scanBtn = null;
    SharedPreferences settings;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Restarts the current page's video when the activity comes back to the foreground, using the
     * same index checks as SwipeLeft; pages 0 to 2 start nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (page.getDisplayedChild() == 3) {
            video1.setVisibility(View.VISIBLE);
            video1.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.tutorial_logo_pan2);
            video1.start();
        } else if (page.getDisplayedChild() == 4) {
            video1.setVisibility(View.INVISIBLE);
            video2.setVisibility(View.VISIBLE);
            video2.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.tutorial_arrow2);
            video2.start();
        } else if (page.getDisplayedChild() == 5) {

            video2.setVisibility(View.INVISIBLE);
            video3.setVisibility(View.VISIBLE);
            video3.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.tutorial_pan);
            video3.start();
        } else if (page.getDisplayedChild() == 6) {
            video3.setVisibility(View.INVISIBLE);
            video4.setVisibility(View.VISIBLE);
            video4.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.tutorial_code);
            video4.start();
        } else if (page.getDisplayedChild() == 7) {
            video4.setVisibility(View.INVISIBLE);
            video5.setVisibility(View.VISIBLE);
            video5.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.tutorial_brand);
            video5.start();
        }
    }

    /**
     * Created as a field initializer, so it exists before onCreate runs.
     */
    GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Minimum horizontal travel in pixels between the down and up events; vertical
            // movement and the fling velocities play no part.
            float sensitvity = 40;

            // Example: down at x=300 and up at x=250 gives 50 > 40, so SwipeLeft shows the next
            // page; down at 250 and up at 300 calls SwipeRight; a 30-pixel move changes nothing.
            if ((e1.getX() - e2.getX()) > sensitvity) {
                SwipeLeft();
            } else if ((e2.getX() - e1.getX()) > sensitvity) {
                SwipeRight();
            }
            // Returning true reports the fling as handled even when no page changed.
            return true;
        }
    };

    /**
     * Fed only from onTouchEvent below, so it sees only the touches that reach the activity
     * without being consumed by a child view.
     */
    GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);

    private void SwipeRight() {

        // Page 0 has no previous page, so no flip happens; stopFlipping only stops automatic
        // flipping.
        if (page.getDisplayedChild() == 0) {
            page.stopFlipping();
        } else {
            page.setInAnimation(animFlipInBackward);
            page.setOutAnimation(animFlipOutBackward);

            // After showPrevious, the new index selects which video to hide and which to start.
            // Going back to page 2 only hides video1, leaving the pages before the videos with
            // none shown.
            page.showPrevious();

            if (page.getDisplayedChild() == 2) {
                video1.setVisibility(View.INVISIBLE);
            } else if (page.getDisplayedChild() == 3) {
                video2.setVisibility(View.INVISIBLE);
                video1.setVisibility(View.VISIBLE);
                video1.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.tutorial_logo_pan2);
                video1.start();
            } else if (page.getDisplayedChild() == 4) {
                // Back on page 4, video1 is stopped as well as video3 being hidden, and video2 is
                // reloaded so it starts from the beginning.
                video1.stopPlayback();
                video3.setVisibility(View.INVISIBLE);
                video2.setVisibility(View.VISIBLE);
                video2.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.tutorial_arrow2);
                video2.start();
            } else if (page.getDisplayedChild() == 5) {
                video4.setVisibility(View.INVISIBLE);
                video3.setVisibility(View.VISIBLE);

                video3.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.tutorial_pan);
                video3.start();
            } else if (page.getDisplayedChild() == 6) {
                video5.setVisibility(View.INVISIBLE);
                video4.setVisibility(View.VISIBLE);
                video4.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.tutorial_code);
                video4.start();
            } else if (page.getDisplayedChild() == 7) {
                video5.setVisibility(View.VISIBLE);
                video5.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.tutorial_brand);
                video5.start();
            }
        }
    }


    /**
     * Unlike SwipeRight there is no boundary check, since ViewFlipper's showNext wraps from the
     * last child back to the first.
     */
    private void SwipeLeft() {

        page.setInAnimation(animFlipInForeward);
        page.setOutAnimation(animFlipOutForeward);

        page.showNext();

        // Entering each video page hides the video of the page before it and loads the new clip;
        // for example, page 5 hides video2 and starts video3. Entering pages 0 to 2 changes no
        // video.
        if (page.getDisplayedChild() == 3) {
            video1.setVisibility(View.VISIBLE);
            video1.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.tutorial_logo_pan2);
            video1.start();
        } else if (page.getDisplayedChild() == 4) {
            video1.setVisibility(View.INVISIBLE);
            video2.setVisibility(View.VISIBLE);
            video2.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.tutorial_arrow2);
            video2.start();
        } else if (page.getDisplayedChild() == 5) {

            video2.setVisibility(View.INVISIBLE);
            video3.setVisibility(View.VISIBLE);
            video3.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.tutorial_pan);
            video3.start();
        } else if (page.getDisplayedChild() == 6) {
            video3.setVisibility(View.INVISIBLE);
            video4.setVisibility(View.VISIBLE);
            video4.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.tutorial_code);
            video4.start();
        } else if (page.getDisplayedChild() == 7) {
            video4.setVisibility(View.INVISIBLE);
            video5.setVisibility(View.VISIBLE);
            video5.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.tutorial_brand);
            video5.start();
        }
    }

    /**
     * Writes the first-run flag false under the key Start_Activity checks, so later launches go
     * straight to the scanner. It then opens Scan_Activity and finishes the tutorial.
     */
    public void onClickSkipScan(View view) {

        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, 0);
        settings.edit().putBoolean("my_first_time", false).commit();

        Intent mainIntent = new Intent(getApplicationContext(),
                Scan_Activity.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Opens help without finishing, so the tutorial stays on the back stack beneath the help
     * screen.
     */
    public void onClickHelp(View view) {

        Intent infoIntent = new Intent(this,
                Help_Activity.class);
        infoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        infoIntent.putExtra("EXIT", true);

        startActivity(infoIntent);

    }

    /**
     * Same flag write as onClickSkipScan, but the next screen is UserGuid_LastScreen.
     */
    public void onClickSkip(View view) {

        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, 0);
        settings.edit().putBoolean("my_first_time", false).commit();

        Intent mainIntent = new Intent(getApplicationContext(),
                UserGuid_LastScreen.class);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Every touch the activity receives goes to the gesture detector, and its result is returned
     * as whether the event was handled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Bottom-bar navigation: each button opens its screen with FLAG_ACTIVITY_CLEAR_TOP and an
     * "EXIT" extra of true, then finishes the tutorial. None of these branches writes the
     * first-run flag.
     */
    public void onClick(View v) {

        if (v.getId() == R.id.btnSettings) {

                    Intent infoIntent = new Intent(this,
                     Settings_Activity.class);
                    infoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    infoIntent.putExtra("EXIT", true);
                    startActivity(infoIntent);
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
