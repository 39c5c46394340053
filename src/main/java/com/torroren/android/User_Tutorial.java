/*
 * Runs the first-run tutorial as a series of pages in a ViewFlipper that the user moves through by
 * swiping. Touches that reach the activity go to a GestureDetector, and its fling callback calls
 * SwipeLeft to go forward or SwipeRight to go back. Pages 2 to 6 each hold one of five VideoViews.
 * After every page change the code hides the neighbouring page's video, shows the one for the new
 * page, loads its raw resource and starts it. Each video restarts itself when it ends, so it loops
 * while its page is shown, and onResume restarts the clip for the current page.
 */
package com.torroren.android;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;
import android.widget.ViewFlipper;

/**
 * This activity provides all screens of the initial help guide. it uses a ViewFlipper to allow the user to swipe
 * between the screens.
 * 
 * @see Scan_Activity
 */
public class User_Tutorial extends Activity
{
	/**
	 * Everything depends on the page index: getDisplayedChild values 2 through 6 map to video1
	 * through video5 in that order. Adding or reordering pages in the layout means every branch
	 * below must change too.
	 */
	ViewFlipper page;
	VideoView video1, video2, video3, video4, video5;
	ImageView image1, image2, firstImage;
	LinearLayout firstView;
	GestureDetector gestureDetector;
	/**
	 * The forward pair is used when advancing and the reverse pair when going back. Each swipe
	 * sets its pair before changing page, so the animation runs in the matching direction.
	 */
	Animation animFlipInForeward, animFlipOutForeward, animFlipInBackward, animFlipOutBackward;
	LinearLayout rl;
	LocationManager mlocManager;
	LocationListener mlocListener;
	final String PREFS_NAME = "MyPrefsFile";

	SharedPreferences settings;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The listener is a field set when the object is constructed, before onCreate runs, so it
		// is already non-null here.
		gestureDetector = new GestureDetector( simpleOnGestureListener );
		setContentView(R.layout.usertutorial);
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
		animFlipInForeward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flipin );
		animFlipOutForeward = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.flipout );
		animFlipInBackward = AnimationUtils.loadAnimation( getApplicationContext(), R.anim.flipin_reverse);
		animFlipOutBackward = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.flipout_reverse);
		
		// Restarting on completion keeps the clip looping for as long as its page stays up. The
		// other four listeners below do the same for their own views.
		video1.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
          public void onCompletion(MediaPlayer mp) 
          {
                  video1.start();
          }
        });			
		
		video2.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
          public void onCompletion(MediaPlayer mp) 
          {
                  video2.start();
          }
        });	
		
		video3.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
          public void onCompletion(MediaPlayer mp) 
          {
                  video3.start();
          }
        });	
		
		video4.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
          public void onCompletion(MediaPlayer mp) 
          {
                  video4.start();
          }
        });	
		
		video5.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
          public void onCompletion(MediaPlayer mp) 
          {
                  video5.start();
          }
        });	
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Reloads and starts the clip for the page on screen, so coming back to the tutorial plays
		// the right video again. On any page outside 2 to 6 nothing is started.
		if( page.getDisplayedChild() == 2 )
		{	
			video1.setVisibility(View.VISIBLE);
			video1.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.video_align_qr );
			video1.start();
		}
		else if( page.getDisplayedChild() == 3 )
		{	
			video1.setVisibility(View.INVISIBLE);
			video2.setVisibility(View.VISIBLE);
			video2.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.video_angle_glare );
			video2.start();
		}
		else if( page.getDisplayedChild() == 4 )
		{	
			video2.setVisibility(View.INVISIBLE);
			video3.setVisibility(View.VISIBLE);
			video3.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.video_tilt );
			video3.start();
		}
		else if( page.getDisplayedChild() == 5 )
		{	
			video3.setVisibility(View.INVISIBLE);
			video4.setVisibility(View.VISIBLE);
			video4.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.video_pivot );
			video4.start();
		}
		else if( page.getDisplayedChild() == 6 )
		{	
			video4.setVisibility(View.INVISIBLE);
			video5.setVisibility(View.VISIBLE);
			video5.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.video_slide );
			video5.start();
		}	
	}

	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
		{
			// This is the minimum horizontal travel in pixels between the down and up events. For
			// example, a fling from x=300 to x=200 moves 100 to the left, which beats 40 and goes
			// forward. A 30 pixel drift in either direction changes nothing. Vertical movement and
			// both velocities are ignored.
			float sensitvity = 40;

			if ( (e1.getX() - e2.getX() ) > sensitvity )
			{

				SwipeLeft();
			}
			else if ( (e2.getX() - e1.getX() ) > sensitvity )
			{
				SwipeRight();
			}

			// Returns true even when no swipe matched, which tells the detector the fling was
			// consumed.
			return true;
		}
	};

	private void SwipeRight()
	{

		// On the first page there is nothing to go back to, so the page stays where it is.
		if( page.getDisplayedChild() == 0 )
		{
			page.stopFlipping();
		}
		else
		{
			page.setInAnimation(animFlipInBackward);
			page.setOutAnimation(animFlipOutBackward);
			page.showPrevious();
			// These branches test the page now shown. Going back lands one page before the video
			// that was playing, so each branch hides the next page's video and reloads this page's
			// clip. For example, going back from page 4 to page 3 hides video3 and restarts video2
			// from its raw resource.
			if( page.getDisplayedChild() == 1 )
			{
				// Page 1 has no video, so the only step is hiding the one that belongs to page 2.
				video1.setVisibility(View.INVISIBLE);
			}
			else if( page.getDisplayedChild() == 2 )
			{
				video2.setVisibility(View.INVISIBLE);
				video1.setVisibility(View.VISIBLE);
				video1.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.video_align_qr );
				video1.start();
			}
			else if( page.getDisplayedChild() == 3 )
			{	
				video1.stopPlayback();
				video3.setVisibility(View.INVISIBLE);
				video2.setVisibility(View.VISIBLE);
				video2.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.video_angle_glare );
				video2.start();
			}
			else if( page.getDisplayedChild() == 4 )
			{	
				video4.setVisibility(View.INVISIBLE);
				video3.setVisibility(View.VISIBLE);
				video3.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.video_tilt );
				video3.start();
			}
			else if( page.getDisplayedChild() == 5 )
			{	
				video5.setVisibility(View.INVISIBLE);
				video4.setVisibility(View.VISIBLE);
				video4.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.video_pivot );
				video4.start();
			}
			else if( page.getDisplayedChild() == 6 )
			{	
				// Coming back to page 6 from a later page shows and restarts the last clip again;
				// there is no later video to hide.
				video5.setVisibility(View.VISIBLE);
				video5.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.video_slide );
				video5.start();
			}	
		}
	}

	private void SwipeLeft()
	{
		// The animations are set before showNext so the transition plays in the forward direction.
		page.setInAnimation(animFlipInForeward);
		page.setOutAnimation(animFlipOutForeward);
		page.showNext();
		// Going forward, each branch hides the previous page's video and starts this page's. For
		// example, reaching page 4 hides video2, shows video3 and plays the tilt clip.
		if( page.getDisplayedChild() == 2 )
		{	
			video1.setVisibility(View.VISIBLE);
			video1.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.video_align_qr );
			video1.start();
		}
		else if( page.getDisplayedChild() == 3 )
		{	
			video1.setVisibility(View.INVISIBLE);
			video2.setVisibility(View.VISIBLE);
			video2.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.video_angle_glare );
			video2.start();
		}
		else if( page.getDisplayedChild() == 4 )
		{	
			video2.setVisibility(View.INVISIBLE);
			video3.setVisibility(View.VISIBLE);
			video3.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.video_tilt );
			video3.start();
		}
		else if( page.getDisplayedChild() == 5 )
		{	
			video3.setVisibility(View.INVISIBLE);
			video4.setVisibility(View.VISIBLE);
			video4.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.video_pivot );
			video4.start();
		}
		else if( page.getDisplayedChild() == 6 )
		{	
			video4.setVisibility(View.INVISIBLE);
			video5.setVisibility(View.VISIBLE);
			video5.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.video_slide );
			video5.start();
		}	
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The activity only sees touches its views did not consume. These are handed to the
		// detector, and its return value becomes this method's result.
		return gestureDetector.onTouchEvent(event);
	}
}
