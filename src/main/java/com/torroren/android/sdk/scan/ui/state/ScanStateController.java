package com.torroren.android.sdk.scan.ui.state;

import android.content.Context;

import com.torroren.android.R;
import com.torroren.android.sdk.integration.configs.AvBranding;
import com.torroren.android.sdk.integration.configs.AvScanConfig;
import com.torroren.android.sdk.scan.legacy.ScanFragmentLegacy;

/** The legacy scan screen's instruction texts, by the state of the scan. */
public final class ScanStateController {
    public enum ScanState {
        FindingLabel,
        AuthenticationCompleted,
        UsabilityIDAvailable
    }

    private static ScanFragmentLegacy fragment;
    private static ScanState state;

    private ScanStateController() {
    }

    public static void setup(ScanFragmentLegacy scanFragment, AvBranding branding, AvScanConfig.AvLabelType labelType) {
        fragment = scanFragment;
        state = null;
    }

    public static void resume() {
        state = null;
    }

    public static void onLabelDetected(Context context) {
        if (state == ScanState.FindingLabel && fragment != null && fragment.tvIntro2 != null) {
            fragment.tvIntro2.setText(context.getString(R.string.ScanStateLabelDetected));
        }
    }

    public static void showState(Context context, ScanState scanState) {
        state = scanState;
        if (fragment == null || fragment.tvIntro1 == null || context == null) return;
        fragment.tvIntro1.setText(context.getResources().getStringArray(R.array.av_scan_states)[scanState.ordinal()]);
        fragment.tvIntro2.setText("");
    }
}
