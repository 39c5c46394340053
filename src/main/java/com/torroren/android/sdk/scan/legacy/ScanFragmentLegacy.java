/*
 * Legacy scan screen that adds an intro area and scan-state messages on top of the template
 * fragment. newInstance stores branding and scan config in the arguments bundle, and initOverride
 * reads them back once the views are bound, then styles the views and sets up the state
 * controller. The intro area switches between a "connecting" spinner with text and the intro image
 * with two text lines as the network busy state changes. Lifecycle callbacks from the template are
 * passed on to ScanStateController as scan states. Attaching requires the host activity to
 * implement IAvFlowDelegate.
 */
package com.torroren.android.sdk.scan.legacy;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torroren.android.R;
import com.torroren.android.internal.util.display.DisplayMetricsUtil;
import com.torroren.android.internal.util.logging.SdkLogger;
import com.torroren.android.sdk.commons.ui.BackgroundFactory;
import com.torroren.android.sdk.commons.ui.spinkit.sprite.SpriteContainer;
import com.torroren.android.sdk.commons.ui.spinkit.style.DoubleBounce;
import com.torroren.android.sdk.integration.IAvFlowDelegate;
import com.torroren.android.sdk.integration.configs.AvBranding;
import com.torroren.android.sdk.integration.configs.AvScanConfig;
import com.torroren.android.sdk.integration.dtos.AvScanResult;
import com.torroren.android.sdk.scan.ui.state.ScanStateController;
import com.torroren.avcore.legacy.dtos.StateLegacy;

import java.util.Objects;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "av_fragment_scan_legacy")
public class ScanFragmentLegacy extends ScanFragmentTemplateLegacy {

    /**
     * These keys are used both when writing the arguments in newInstance and when reading them
     * back in initOverride.
     */
    protected static String BRANDING = "branding";
    protected static String SCAN_CONFIG = "scanConfig";

    @ViewById
    public TextView tvIntro1;

    @ViewById
    public TextView tvIntro2;

    @ViewById
    public ImageView ivIntroView;

    @ViewById
    public TextView tvInitialConnecting;

    @ViewById
    public ProgressBar pbIntroView1;

    @ViewById
    public ProgressBar pbIntroView2;

    public ScanFragmentLegacy() {
    }

    public static ScanFragmentLegacy newInstance(AvBranding branding, AvScanConfig scanConfig) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BRANDING, branding);
        bundle.putSerializable(SCAN_CONFIG, scanConfig);

        // Creates the generated subclass so that view binding and the @AfterViews step actually
        // run.
        ScanFragmentLegacy fragment = new ScanFragmentLegacy_();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void authenticationCompleted(AvScanResult scanResult) {
        super.authenticationCompleted(scanResult);
        showScanState(ScanStateController.ScanState.AuthenticationCompleted);
    }

    @Override
    public void findingLabel() {
        super.findingLabel();
        showScanState(ScanStateController.ScanState.FindingLabel);

        // Once label search starts, the connecting spinner and its text are hidden.
        pbIntroView2.setVisibility(View.INVISIBLE);
        tvInitialConnecting.setVisibility(View.INVISIBLE);
    }


    @Override
    public void initBracketAnimationFinished() {
        super.initBracketAnimationFinished();

        try {
            ivIntroView.setVisibility(View.VISIBLE);
            tvIntro1.setVisibility(View.VISIBLE);
            tvIntro2.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            SdkLogger.logError(e.getMessage(), e);
        }
    }

    @Override
    public void initCamera() {
        super.initCamera();
    }

    /**
     * Runs after views are bound. getArguments must hold both keys, so the fragment has to be
     * created through newInstance.
     */
    @AfterViews
    protected void initOverride() {
        branding = (AvBranding) getArguments().get(BRANDING);
        scanConfig = (AvScanConfig) getArguments().get(SCAN_CONFIG);

        SpriteContainer drawable = new DoubleBounce();
        pbIntroView2.setIndeterminateDrawable(drawable);
        // The spinner is made square at a quarter of the screen width; for example, a 1080 px wide
        // screen gives 270 × 270.
        pbIntroView2.getLayoutParams().height = (int) (DisplayMetricsUtil.getScreenWidth(getContext()) / 4);
        pbIntroView2.getLayoutParams().width = (int) (DisplayMetricsUtil.getScreenWidth(getContext()) / 4);
        tvInitialConnecting.setTextColor(branding.scanTextIntro1());
        BackgroundFactory.setProgressBarColor(pbIntroView1, Color.WHITE, 0);

        // Runs last, because it needs the branding and the label type read above.
        ScanStateController.setup(this, branding, scanConfig.labelType());
    }

    @Override
    public void labelDetected() {
        // Unlike the other overrides, this one does not call super.
        ScanStateController.onLabelDetected(getContext());
    }

    @Override
    public void networkBusyStateChanged(boolean busy, StateLegacy state) {
        super.networkBusyStateChanged(busy, state);

        // Busy changes that arrive before the views are bound are ignored.
        if (this.pbIntroView2 == null) {
            return;
        }

        // The view is switched only on a real change, judged by the spinner's current visibility,
        // so a repeated busy value does nothing. If viewfinderLegacy is null, requireNonNull
        // throws before any view is changed.
        if (busy && this.pbIntroView2.getVisibility() == View.INVISIBLE) {
            Objects.requireNonNull(viewfinderLegacy);
            networkBusyViewOn();
        } else if (!busy && this.pbIntroView2.getVisibility() == View.VISIBLE) {
            Objects.requireNonNull(viewfinderLegacy);
            networkBusyViewOff();
        }
    }

    /**
     * Exact inverse of networkBusyViewOn: hides the spinner and its text and shows the intro image
     * and both text lines.
     */
    public void networkBusyViewOff() {
        pbIntroView2.setVisibility(View.INVISIBLE);
        tvInitialConnecting.setVisibility(View.INVISIBLE);

        ivIntroView.setVisibility(View.VISIBLE);
        tvIntro1.setVisibility(View.VISIBLE);
        tvIntro2.setVisibility(View.VISIBLE);
    }

    public void networkBusyViewOn() {
        pbIntroView2.setVisibility(View.VISIBLE);
        tvInitialConnecting.setVisibility(View.VISIBLE);
        // Shows the connecting spinner and text and hides the intro content.
        tvInitialConnecting.setText(R.string.ResultConnecting);

        ivIntroView.setVisibility(View.INVISIBLE);
        tvIntro1.setVisibility(View.INVISIBLE);
        tvIntro2.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            flowDelegate = (IAvFlowDelegate) getActivity();
        } catch (ClassCastException e) {
            // A host that is not a flow delegate fails at attach time, with the activity named in
            // the message.
            throw new ClassCastException(getActivity().toString() + " must implement IAvFlowDelegate");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The controller is resumed first, and then initIntro resets the intro area to its
        // connecting state on every resume.
        ScanStateController.resume();
        initIntro();
    }

    /**
     * REUSE runs the call directly when already on the UI thread and posts it there otherwise.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showScanState(ScanStateController.ScanState scanState) {
        ScanStateController.showState(getContext(), scanState);
    }

    @Override
    public void showUsabilityId() {
        super.showUsabilityId();
        showScanState(ScanStateController.ScanState.UsabilityIDAvailable);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void initIntro() {

        pbIntroView2.setVisibility(View.VISIBLE);
        tvInitialConnecting.setText(R.string.ResultConnecting);
        tvInitialConnecting.setVisibility(View.VISIBLE);
        ivIntroView.setVisibility(View.INVISIBLE);

        // rlIntro is inherited from the template fragment. The intro texts are given their
        // branding colours and cleared here.
        rlIntro.setBackgroundColor(branding.backgroundScanInstruction(getContext()));
        tvIntro1.setTextColor(branding.scanTextIntro1());
        tvIntro2.setTextColor(branding.scanTextIntro2());
        tvIntro1.setText("");
        tvIntro2.setText("");
    }
}
