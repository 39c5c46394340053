package com.torroren.android.sdk.campaign;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public final class IncidentReportBridge {
    public final CampaignFragment fragment;

    public IncidentReportBridge(CampaignFragment fragment2) {
        this.fragment = fragment2;
    }

    @JavascriptInterface
    public final void performClick() {
        CampaignFragment campaignFragment = this.fragment;
        Activity activity = campaignFragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new IncidentRequestTask(campaignFragment, 0));
        }
    }
}
