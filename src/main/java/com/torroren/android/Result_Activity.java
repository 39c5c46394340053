package com.torroren.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torroren.core.AvCore;
import com.torroren.core.CoreException;
import com.torroren.core.CoreParameterID;

/**
 * <p>
 * Activity to display the result of a scan
 */
public class Result_Activity extends Activity {

	private static final String TAG = Result_Activity.class.getSimpleName();

	private static final int SPLASH_DISPLAY_TIME = 2700;

	private ProgressDialog progressdialog;

	private String campaignUrl = null;
	private String resultViewURL = null;
	private URLSchemes scheme = null;

	private int skipResult;
	private boolean isAuthentic = false;

	private WebView wViewCampaign = null;
	private WebView wViewResult = null;

	private Handler contentHandler = null;
	private Runnable runnable = null;

	private boolean onPaused = false;
	private boolean redirect_result = false;
	private boolean redirect_urlopen = false;

	public enum URLSchemes {
		SCHEME_URL, SCHEME_YOUTUBE, SCHEME_VIDEO, SCHEME_AUDIO
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		progressdialog = new ProgressDialog(this);
		progressdialog.setTitle(getResources()
				.getString(R.string.hint_processing));
		progressdialog.setMessage(getResources().getString(
				R.string.hint_pleasewait));
		progressdialog.setCancelable(false);
		progressdialog.setIndeterminate(true);

		campaignUrl = null;
		resultViewURL = null;
		skipResult = 0;

		// get data from core
		try {
			campaignUrl = AvCore.getInstance().getParameterStr(
					CoreParameterID.CampaignURL);
			skipResult = AvCore.getInstance().getParameterInt(
					CoreParameterID.SkipResultView);
			resultViewURL = AvCore.getInstance().getParameterStr(
					CoreParameterID.ResultViewURL);
		} catch (CoreException e1) {
			Log.e(TAG,
					"result screen was not able to get data from core. Here is what I got:(campaignURL, SkipResult, resultViewUrl): "
							+ campaignUrl + ", " + skipResult + ", "
							+ resultViewURL);
			e1.printStackTrace();
		}

		isAuthentic = getIntent().getExtras().getBoolean("isAuthentic");
		scheme = campaignUrl != null ? getContentScheme(campaignUrl) : null;

		handleResult();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (contentHandler != null) {
			contentHandler.removeCallbacks(runnable);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		onPaused = true;
		redirect_result = false;
		redirect_urlopen = false;
		if (wViewCampaign != null)
			wViewCampaign.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (onPaused) {
			super.finish();
			this.finish();
		}
	}

	/**
	 * <p>
	 * Checks the result and skipResult value, then display results or content
	 */
	private void handleResult() {
		Log.i(TAG, "(campaignURL, SkipResult, resultViewUrl): " + campaignUrl + ", " + skipResult + ", " + resultViewURL);
		if (isAuthentic) {
			// Authentic
			if (skipResult == 1) {
				// skip result screen and play content
				showContent();
				contentHandler = new Handler();
				contentHandler.post(runnable);
			} else {

				if (resultViewURL == null) {
					// set default content
					setContentView(R.layout.activity_default_authentic);
				} else {
					// show result screen
					showContent();
					showResultViewUrl();
				}
			}
		} else {
			// Counterfeit
			if (resultViewURL != null) {
				// show result screen
				showResultViewUrl();
			} else {
				// set default content
				setContentView(R.layout.activity_default_counterfeit);
			}
		}
	}

	/**
	 * <p>
	 * Detects the scheme from URL
	 * 
	 * @param url
	 *            URL is given from core
	 * @return SCHEME_YOUTUBE, SCHEME_VIDEO, SCHEME_AUDIO or SCHEME_URL
	 */
	private URLSchemes getContentScheme(String url) {
		if (url.matches("(.*)youtube(.*)") || url.matches("youtube://(.*)")) {
			return URLSchemes.SCHEME_YOUTUBE;
		} else if (url.matches("video://(.*)")) {
			return URLSchemes.SCHEME_VIDEO;
		} else if (url.matches("music://(.*)")) {
			return URLSchemes.SCHEME_AUDIO;
		} else {
			return URLSchemes.SCHEME_URL;
		}
	}

	/**
	 * <p>
	 * Sets the content view to a WebView showing the result view URL
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void showResultViewUrl() {
		if (!onPaused) {
			progressdialog.show();
		}

		setContentView(R.layout.resulturl);
		wViewResult = (WebView) findViewById(R.id.webView);
		wViewResult.getSettings().setJavaScriptEnabled(true);
		wViewResult.loadUrl(resultViewURL);

		wViewResult.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (!redirect_result) {
					redirect_result = true;
					progressdialog.dismiss();
					contentHandler = new Handler();
					contentHandler.postDelayed(runnable, SPLASH_DISPLAY_TIME);
				}
			}
		});
	}

	/**
	 * <p>
	 * Creates the runnable that shows the content matching the detected scheme
	 */
	private void showContent() {
		runnable = new Runnable() {
			@Override
			public void run() {
				if (scheme == URLSchemes.SCHEME_YOUTUBE) {
					playYoutubeVideo(campaignUrl);
				} else if (scheme == URLSchemes.SCHEME_VIDEO) {
					playVideo(campaignUrl);
				} else if (scheme == URLSchemes.SCHEME_URL) {
					openURL(campaignUrl);
				} else {
					Log.e(TAG, "No scheme detected, showing default URL");
					setContentView(R.layout.activity_default_authentic);
				}
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		};
	}

	/**
	 * <p>
	 * Opens the URL in a WebView
	 * 
	 * @param url
	 *            The entered URL
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void openURL(String url) {
		if (!onPaused)
			progressdialog.show();

		setContentView(R.layout.resulturl);
		wViewCampaign = (WebView) findViewById(R.id.webView);
		wViewCampaign.getSettings().setJavaScriptEnabled(true);
		wViewCampaign.loadUrl(url);

		wViewCampaign.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (!redirect_urlopen) {
					redirect_urlopen = true;
					progressdialog.cancel();
				}
			}
		});
	}

	/**
	 * <p>
	 * Opens a youtube link with a view intent
	 * 
	 * @param url
	 *            The entered URL
	 * @return always true
	 */
	private boolean playYoutubeVideo(String url) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(browserIntent);
		return true;
	}

	/**
	 * <p>
	 * Plays back a video link
	 * 
	 * @param url
	 *            The entered URL
	 * @return always true
	 */
	private boolean playVideo(String url) {
		String s = url.replace("video://", "http://");
		Intent videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
		videoIntent.setDataAndType(Uri.parse(s), "video/*");
		startActivity(videoIntent);
		return true;
	}

}
