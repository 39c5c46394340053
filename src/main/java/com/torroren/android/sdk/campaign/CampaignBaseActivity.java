package com.torroren.android.sdk.campaign;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.torroren.android.R;
import com.torroren.android.sdk.commons.ui.webview.AdvancedWebView;
import com.torroren.android.sdk.integration.AvScanResultIntent.AvScanResultIntentKeys;
import com.torroren.android.sdk.scan.component.ScanComponentFactory;

/**
 * The oldest API's campaign screen (started as CampaignActivity_): shows the campaign page that its
 * intent carries (the scan result's CAMPAIGN_URL extra) in its web view.
 */
public class CampaignBaseActivity extends AppCompatActivity {
    protected ScanComponentFactory scanComponent;
    protected AdvancedWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av_web_view);
        ensureMainThread();
    }

    /** Loads the campaign page into the web view, which is only touched on the main thread. */
    protected void ensureMainThread() {
        String url = (String) AvScanResultIntentKeys.CAMPAIGN_URL.extract(getIntent());
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
