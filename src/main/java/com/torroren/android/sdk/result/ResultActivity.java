package com.torroren.android.sdk.result;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.torroren.android.R;
import com.torroren.android.sdk.commons.ui.webview.AdvancedWebView;
import com.torroren.android.sdk.integration.AvScanResultIntent.AvScanResultIntentKeys;
import com.torroren.android.sdk.scan.component.ScanComponentFactory;

/**
 * The oldest API's result screen (started as ResultActivity_): shows the result page that its intent
 * carries (the scan result's RESULT_URL extra) and closes itself a while after the page has loaded,
 * unless the user has touched the page (suppressed) or left the screen (cancelled).
 */
public class ResultActivity extends AppCompatActivity implements View.OnTouchListener {
    protected ScanComponentFactory scanComponentFactory;
    protected AdvancedWebView webView;
    protected boolean autoCloseSuppressed;
    protected boolean autoCloseCancelled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_web_view);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                scheduleAutoClose();
            }
        });
        webView.setOnTouchListener(this);
        String url = (String) AvScanResultIntentKeys.RESULT_URL.extract(getIntent());
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        autoCloseCancelled = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        autoCloseSuppressed = true;
        return false;
    }

    protected void closeOnUiThread() {
        finish();
    }

    /** The close that the generated subclass runs after its delay. */
    protected void scheduleAutoClose() {
        if (!autoCloseSuppressed && !autoCloseCancelled) {
            closeOnUiThread();
        }
    }
}
