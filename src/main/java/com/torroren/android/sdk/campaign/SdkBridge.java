package com.torroren.android.sdk.campaign;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public final class SdkBridge {
    public final CampaignFragment fragment;

    public SdkBridge(CampaignFragment fragment2) {
        this.fragment = fragment2;
    }

    @JavascriptInterface
    public final void dismissAndContactUs() {
        CampaignFragment campaignFragment = this.fragment;
        Activity activity = campaignFragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new IncidentRequestTask(campaignFragment, 2));
        }
    }

    @JavascriptInterface
    public final void dismissAndReportIncident() {
        CampaignFragment campaignFragment = this.fragment;
        Activity activity = campaignFragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new IncidentRequestTask(campaignFragment, 1));
        }
    }
}
