/*
 * Shows the about screen, with its header set in a font loaded from the app's assets and a WebView
 * that loads a fixed remote page into the layout.
 */
package com.torroren.android;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

public class AboutTechnology extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_tech);
		TextView txtHeader = (TextView) findViewById(R.id.headerText);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica Neue UltraLight.ttf");
		txtHeader.setTypeface(tf);

		WebView mWebView = (WebView) findViewById(R.id.webView1);
		// The page loads with WebView's default settings, so JavaScript stays off on this screen.
		mWebView.loadUrl("http://static.demo.scanvendor.example/0a4be8210f4dfe0a1b9d9054bb89704a.html");
	}

}
