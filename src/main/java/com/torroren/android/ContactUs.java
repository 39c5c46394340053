package com.torroren.android;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Contact screen of the help menu: how to reach the makers of the app.
 */
public class ContactUs extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		TextView txtHeader = (TextView) findViewById(R.id.headerText);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica Neue UltraLight.ttf");
		txtHeader.setTypeface(tf);
	}
}
