package com.torroren.android;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

/**
 * One page of the troubleshooting FAQ: the topic as header and its answer. This one answers the
 * first entry of {@link Troubleshooting}; FAQsTroubleshooting1 … 5 answer the others.
 */
public class FAQsTroubleshooting extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		TextView txtHeader = (TextView) findViewById(R.id.headerText);
		Typeface tf = Typeface.createFromAsset(getAssets(),
				"fonts/Helvetica Neue UltraLight.ttf");
		txtHeader.setTypeface(tf);
		txtHeader.setText(getResources().getStringArray(R.array.first_faq_questions)[topic()]);
		((TextView) findViewById(R.id.faqAnswer)).setText(getResources().getStringArray(R.array.first_faq_answers)[topic()]);
	}

	/** Position of this page's topic in the troubleshooting list. */
	protected int topic() {
		return 0;
	}
}
