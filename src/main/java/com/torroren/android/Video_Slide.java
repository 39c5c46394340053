/*
 * Plays the slide clip from the app's raw resources beneath a header set in a font loaded from
 * assets.
 */
package com.torroren.android;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

public class Video_Slide extends Activity
{
	VideoView video1;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.video_slide);
		TextView textHeader = (TextView)findViewById(R.id.headerText);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Helvetica Neue UltraLight.ttf");  
		textHeader.setTypeface(tf);
		video1 = (VideoView) findViewById(R.id.vv01);
		// The path is set only when the screen is created. onResume calls start, so playback
		// begins each time the screen comes forward.
		video1.setVideoPath("android.resource://" + getPackageName() + "/" + R.raw.video_slide );
	}
		
	@Override
	protected void onResume()
	{
		super.onResume();
		
		video1.start();
	}
}
