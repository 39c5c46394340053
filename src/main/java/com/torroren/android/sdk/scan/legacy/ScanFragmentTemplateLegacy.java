/*
 * Runs a camera-based label scan inside a fragment and reports the outcome to an IAvFlowDelegate.
 * On each resume it checks the camera and location permissions, using dialogs and permission
 * launchers as needed. Once permissions allow, startScanService sets up the scan core and then the
 * camera. The core then drives the screen through the ScanFlowDelegate callbacks here: the
 * bracket, the result animations, the no-connection view and the reconnection timer. The shared
 * flag bracketInit makes the bracket appear only after both the camera start and findingLabel have
 * been seen, in either order, and onPause tears all of this down in a fixed order.
 */
package com.torroren.android.sdk.scan.legacy;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.torroren.android.R;
import com.torroren.android.internal.util.display.DisplayMetricsUtil;
import com.torroren.android.common.util.device.ScanFeedback;
import com.torroren.android.sdk.brand.common.ui.views.recmodule.RecordingModuleHandler;
import com.torroren.android.internal.util.logging.SdkLogger;
import com.torroren.android.sdk.commons.callbacks.FinishCallback;
import com.torroren.android.sdk.commons.settings.AvSdkSettings;
import com.torroren.android.sdk.commons.views.legacy.Page;
import com.torroren.android.sdk.integration.IAvFlowDelegate;
import com.torroren.android.sdk.integration.configs.AvBranding;
import com.torroren.android.sdk.integration.configs.AvScanConfig;
import com.torroren.android.sdk.integration.dtos.AvScanResult;
import com.torroren.android.sdk.scan.camera.legacy.CameraCallbackLegacy;
import com.torroren.android.sdk.scan.camera.legacy.CameraControlLegacy;
import com.torroren.android.sdk.scan.dialog.AlertDialogHelper;
import com.torroren.android.sdk.scan.flow.delegate.ScanFlowDelegate;
import com.torroren.android.sdk.scan.session.legacy.CoreDelegateLegacy;
import com.torroren.android.sdk.scan.session.legacy.CoreLegacy;
import com.torroren.android.sdk.scan.session.service.control.ServiceControl;
import com.torroren.android.sdk.scan.session.telemetry.TelemetryEvent;
import com.torroren.android.sdk.scan.viewfinder.legacy.ViewfinderLegacy;
import com.torroren.avcore.legacy.dtos.StateLegacy;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment(resName = "av_fragment_scan_wo_intro")
@OptionsMenu(resName = "av_scan_screen")
public class ScanFragmentTemplateLegacy extends Fragment implements ScanFlowDelegate {
    public static final int ZERO = 0;

    // UI legacy elements
    @ViewById
    public RelativeLayout rlCameraSlit;
    /**
     * Container handed to viewfinderLegacy.setup when the bracket is built.
     */
    @ViewById
    public RelativeLayout rlIntro;
    /**
     * Holds the no-server layout added by connectionFailure; showBracket and shutDownScanService
     * empty it, and its child count decides whether that layout is inflated again.
     */
    @ViewById
    public RelativeLayout rlBracketLoading;
    /**
     * Holds the bracket view added in showBracket; connectionFailure empties it so only the
     * no-server image remains.
     */
    @ViewById
    public RelativeLayout rlBracketPreview;
    /**
     * Holds the camera preview view; it is emptied at the start of each initCamera and on
     * shutdown, so a restart never shows two previews.
     */
    @ViewById
    public FrameLayout flCameraPreview;
    /*
     * Screen customisations
     */
    public AvBranding branding = new AvBranding();
    /*
     * Delegates and configuration
     */
    public AvScanConfig scanConfig = new AvScanConfig();
    /**
     * Must be set before the core starts calling back, because authenticating, findingLabel and
     * the camera problem callback call it without a null check.
     */
    public IAvFlowDelegate flowDelegate = null;
    /**
     * Camera callback for capture frames
     */
    protected CameraCallbackLegacy cameraCallbackLegacy;
    /*
     * Control classes
     */
    public CameraControlLegacy cameraControlLegacy = new CameraControlLegacy();
    /**
     * Set up in initCore, then finalized on connection failure and in shutDownScanService; the
     * reconnection timer sets it up again through initCore.
     */
    @Bean
    public CoreLegacy coreControlLegacy;
    /**
     * Polled once a second by the reconnection timer to learn when the network is back.
     */
    @Bean
    protected ServiceControl serviceControl;
    /**
     * True while the torch is on
     */
    Boolean isTorchOn = true;

    /**
     * Length in milliseconds shared by all three result animators; it is static, so changing it
     * affects every instance.
     */
    protected static long DURATION = 1200;
    /**
     * Created by startTimer after a connection failure, then cancelled and set to null in
     * shutDownScanService.
     */
    protected Timer networkReconnectionTimer;
    /**
     * Receives this fragment as flow controller in initCore and null in shutDownScanService.
     */
    @Bean
    public CoreDelegateLegacy coreDelegate;
    @Bean
    protected RecordingModuleHandler recordingModuleHandler;
    protected @ViewById
    FrameLayout flScanView;
    /**
     * Overlay image placed over the bracket and animated to show a scan result.
     */
    @ViewById
    protected ImageView ivBracketCheck;
    @ViewById
    protected RelativeLayout rlTopBar;
    @ViewById
    protected ImageView ivTopBarIcon;
    /**
     * Builds the bracket view in showBracket and is released on shutdown.
     */
    protected ViewfinderLegacy viewfinderLegacy = new ViewfinderLegacy();
    /**
     * Null until onPrepareOptionsMenu runs; setTorch checks it before updating the icon.
     */
    private MenuItem menuTorchItem;
    // used to delay bracket show animation and camera start on screen
    private AtomicBoolean bracketInit = new AtomicBoolean(false);

    /**
     * Remembers the last permission dialog so showPermissionInfoDialog does not open a second one
     * while it is still on screen.
     */
    protected androidx.appcompat.app.AlertDialog permissionAlertDialog = null;

    /**
     * Registered in a field initializer so registration happens before the fragment is created, as
     * the Activity Result API requires; a denial is reported as CAMERA_UNAVAILABLE, and a grant
     * does nothing here, leaving the start to onResume's permission check.
     */
    private final ActivityResultLauncher<String> requestCameraPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            result -> {
                if (!result) {
                    avError(IAvFlowDelegate.AvScanError.CAMERA_UNAVAILABLE,
                            getResources().getString(R.string.ResultNoCameraAvailable));
                }
            }
    );

    /**
     * Same registration timing as the camera launcher; the result goes to the shared
     * LocationPermissionResultCallback instance.
     */
    private final ActivityResultLauncher<String> requestLocationPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            LocationPermissionResultCallback.INSTANCE
    );

    /**
     * Posts an AvErrorRunnable carrying this fragment and the reason to the UI thread;
     * getActivity() must be non-null, so the fragment has to be attached when this is called.
     */
    private void avError(IAvFlowDelegate.AvScanError errorReason, String message) {
        getActivity().runOnUiThread(
                new AvErrorRunnable(this, errorReason)
        );
    }

    /**
     * A function to show dialog for permission handling in a simpler form
     */
    private void showPermissionInfoDialog(Context context, AvBranding brand, String title, String message, String positiveButton, String negativeButton, Function0<Unit> positiveCallback, Function0<Unit> negativeCallback) {
        // A request that arrives while the earlier dialog is still showing is dropped rather than
        // stacked, for example when onResume runs twice before the user answers.
        if (permissionAlertDialog == null || !permissionAlertDialog.isShowing()) {
            permissionAlertDialog = AlertDialogHelper.INSTANCE.showDialog(context, brand, title, message, positiveButton, negativeButton, positiveCallback, negativeCallback);
        }
    }

    /**
     * REUSE runs the body at once when already on the UI thread and otherwise posts it. When the
     * bracket view has not been built, nothing is animated and mFinishCallback is never called.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void animateForResult(Drawable bracket, final FinishCallback mFinishCallback, boolean doScanDone) {
        //play sound when scanning is done
        if (doScanDone)
            ScanFeedback.play(getContext(), branding.scanDoneSound(getContext()), scanConfig.isAcousticFeedbackEnabled(getContext()), scanConfig.isHapticFeedbackEnabled(getContext()));

        // Check that the view finder bracket exists
        if (viewfinderLegacy.getBracketView() != null) {
            // Copies the bracket's size and top-left position onto the overlay; requestLayout is
            // needed because the layout params were changed in place.
            ivBracketCheck.setBackground(bracket);
            ivBracketCheck.getLayoutParams().width = (int) viewfinderLegacy.getBracketView().bracketSize;
            ivBracketCheck.getLayoutParams().height = (int) viewfinderLegacy.getBracketView().bracketSize;
            ivBracketCheck.setX(viewfinderLegacy.getBracketView().bracketXTopLeft);
            ivBracketCheck.setY(viewfinderLegacy.getBracketView().bracketYTopLeft);
            ivBracketCheck.requestLayout();

            //Hide bracket before animation
            viewfinderLegacy.getBracketView().setVisibility(View.INVISIBLE);
            // The previous run ended at alpha 0 and onResume hides the overlay, so it is made
            // visible and opaque again before animating.
            ivBracketCheck.setVisibility(View.VISIBLE);
            ivBracketCheck.setAlpha(1f);

            // Alpha animation.
            ObjectAnimator objAlphaAnim = ObjectAnimator.ofFloat(ivBracketCheck, "alpha", 1f, 0.8f, 0.7f, 0.0f);
            // The keyframes are spaced evenly over the duration, so with 1200 ms the alpha steps
            // 1, 0.8, 0.7, 0 fall at 0, 400, 800 and 1200 ms.
            objAlphaAnim.setDuration(DURATION);
            objAlphaAnim.start();

            // Scale animation - x direction
            ObjectAnimator objScaleXAnim = ObjectAnimator.ofFloat(ivBracketCheck, "scaleX", 0.0f, 1.2f, 1.2f, 0.7f, 2.0f, 4.0f);
            // Six scale keyframes give five 240 ms steps: the overlay grows from 0 to 1.2 by 240
            // ms, holds until 480 ms, shrinks to 0.7 at 720 ms, then grows to 2.0 at 960 ms and
            // 4.0 at 1200 ms.
            objScaleXAnim.setDuration(DURATION);
            objScaleXAnim.start();

            // Scale animation - y direction
            ObjectAnimator objScaleYAnim = ObjectAnimator.ofFloat(ivBracketCheck, "scaleY", 0.0f, 1.2f, 1.2f, 0.7f, 2.0f, 4.0f);
            objScaleYAnim.setDuration(DURATION);
            // Only the Y animator gets a listener; all three share one duration and start
            // together, so its end fires the finish callback once, after the whole effect.
            objScaleYAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                }

                @Override
                public void onAnimationRepeat(Animator arg0) {
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    // Callers may pass no callback.
                    if (mFinishCallback != null) {
                        mFinishCallback.onFinished();
                    }
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                }
            });

            objScaleYAnim.start();
        }
    }

    /**
     * ******************************************************************************************************************************************
     * <p>
     * INTERNAL FUNCTIONS: updates the UI using AvSdk flow
     * <p>
     * ******************************************************************************************************************************************
     */

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void authenticating(String labelName) {
        // The recording module sees the label first, then the label name is forwarded to the
        // host's flow delegate.
        recordingModuleHandler.onAuthenticatingREC(labelName);
        flowDelegate.avScanningLabel(labelName);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void authenticationCompleted(AvScanResult result) {
        // records the scan in recording mode, else shows the result
        recordingModuleHandler.onAuthenticationCompletedREC(result, true);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void connectionFailure() {
        /**
         * Event to telemetry
         */
        CoreLegacy.telemetryValue(TelemetryEvent.A_CORE_FINISH.toString(),
                "onConnectionFailure");
        // The core is finalized before the error view is shown; the timer started below calls
        // initCore again once the network is available.
        coreControlLegacy.finalize();

        if (viewfinderLegacy != null) {
            // Turn off torch
            setTorch(false);

            // The no-server layout is inflated only when the container is empty, so repeated
            // failures do not stack copies.
            if (rlBracketLoading.getChildCount() == 0) {
                RelativeLayout layoutNoServer = (RelativeLayout)
                        LayoutInflater.from(getContext()).inflate(R.layout.av_no_server_connection, null, false);
                layoutNoServer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                ImageView ivViewfinder = layoutNoServer.findViewById(R.id.ivNoServerConnection);
                ivViewfinder.setImageDrawable(branding.scanConnectionError(this.getContext()));
                // The icon is a square of 40% of the screen width; for example, a 1080 px wide
                // screen gives 1080 / 2.5 = 432 px per side.
                ivViewfinder.getLayoutParams().height = (int) (DisplayMetricsUtil.getScreenWidth(getContext()) / 2.5f);
                ivViewfinder.getLayoutParams().width = (int) (DisplayMetricsUtil.getScreenWidth(getContext()) / 2.5f);
                ivViewfinder.requestLayout();

                // The bracket is removed so only the no-server image is visible.
                if (rlBracketPreview != null) {
                    rlBracketPreview.removeAllViews();
                }

                rlBracketLoading.addView(layoutNoServer);
            }

            // Only the ScanFragmentLegacy subclass has a busy view to switch on.
            if (this instanceof ScanFragmentLegacy) {
                ((ScanFragmentLegacy)this).networkBusyViewOn();
            }

            // Starts polling for the network so the core can be set up again.
            startTimer();
        }
    }

    /**
     * Called on every onResume to size the top bar and apply the branded logo.
     */
    protected void customizeActionBar() {
        // Adjust action bar height
        rlTopBar.getLayoutParams().height = (int) DisplayMetricsUtil.getTopBarHeight(getContext());
        // Set icon to action bar
        ivTopBarIcon.setImageDrawable(branding.scanLogo(getContext()));
    }

    /**
     * Returns Unit so a method reference to it can serve as a Function0 callback for the
     * permission dialog.
     */
    public Unit requestCameraPermission() {
        requestCameraPermissionLauncher.launch(
                Manifest.permission.CAMERA,
                null
        );
        return Unit.INSTANCE;
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void findingLabel() {
        // The host is told that scanning is ready before the bracket logic runs.
        flowDelegate.avReadyToScan();

        // preserve init logic - but in context of findingLabel view must be presented
        if (bracketInit.getAndSet(true)) {
            // getAndSet returns the earlier value, so whichever of this method and
            // cameraStartedCallback runs first only sets the flag, and the second finds it true
            // and shows the bracket.
            showBracket();
        }
    }

    /**
     * Returns Unit for the same reason as requestCameraPermission: it is used as the dialog's
     * positive action.
     */
    public Unit requestLocationPermission() {
        requestLocationPermissionLauncher.launch(
                Manifest.permission.ACCESS_FINE_LOCATION,
                null
        );
        return Unit.INSTANCE;
    }

    /**
     * ******************************************************************************************************************************************
     * <p>
     * INTERNAL FUNCTIONS: FRAGMENT LOGIC
     * <p>
     * ******************************************************************************************************************************************
     */
    @AfterViews
    protected void init() {
        // Enable hardware acceleration and keep screen on.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Both flags are added to the hosting activity's window once the views are injected.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Only records telemetry that the bracket intro animation has finished.
     */
    public void initBracketAnimationFinished() {
        /**
         * log bracket showed and scanning loop started
         */
        CoreLegacy.telemetryEvent(TelemetryEvent.A_BRACKET_INIT_ANIMATION.toString());
    }

    /**
     * Expects initCore to have run first (startScanService keeps that order); it needs the views
     * bound and an attached activity.
     */
    public void initCamera() {
        // Update layout - remove all before adding view
        flCameraPreview.removeAllViews();

        /**
         * Init camera control and get surface view
         */
        cameraCallbackLegacy = setupCameraCallback();
        // A subclass can return null from setupCameraCallback to skip the camera, which leaves the
        // preview empty with no error.
        if (cameraCallbackLegacy == null) {
            return;
        }

        if (!cameraControlLegacy.init( // if init fails
                getActivity(),
                scanConfig.cameraConfig(),
                cameraCallbackLegacy)) {
            // Camera init failure goes to the host as CAMERA_UNAVAILABLE and no preview or click
            // listener is attached.
            avError(IAvFlowDelegate.AvScanError.CAMERA_UNAVAILABLE,
                    getResources().getString(R.string.ResultNoCameraAvailable));
            return;
        }

        rlCameraSlit.setOnClickListener(new CameraSlitClickListener(this));

        // The preview view is added only after a successful init.
        flCameraPreview.addView(cameraControlLegacy.getPreviewView());
    }

    /**
     * Called from startScanService on the UI thread and again from the reconnection timer's
     * background thread, so everything it calls runs on either thread.
     */
    public void initCore() {
        /**
         * Core - AvSdk lib
         */
        coreDelegate.setFlowController(this);

        // Set up SDK core
        coreControlLegacy.setup(getActivity(), getActivity().getClass(), cameraControlLegacy, scanConfig);

        // The recording module is initialized with this fragment after the core is set up.
        recordingModuleHandler.recModulInit(this);
        recordingModuleHandler.recordingInit(false);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void labelDetected() {
        // Each detected label forces a camera focus update.
        updateCameraFocusTimer();
    }

    /**
     * Represent result
     *
     * @param result AvScanResult dto
     */
    public void onAuthenticationShowResult(final AvScanResult result) {
        // The holder serves as the FinishCallback, so the host gets the result only after the
        // animation ends.
        AuthenticationResultHolder holder = new AuthenticationResultHolder(this, result);

        // COUNTERFEIT plays the red cross without the done sound, AUTHENTIC plays the check with
        // it, and any other outcome reaches the host at once without animation.
        switch (result.getAuthenticationResult()) {
            case COUNTERFEIT: // Show "red cross" when label check does not pass
                animateForResult(branding.bracketCrossRed(this.getContext()), holder, false);
                break;

            case AUTHENTIC: // Show "check" when label check passes
                animateForResult(branding.bracketCheck(this.getContext()), holder, true);
                break;

            default:
                // No animation here, so the result is passed straight to the host's flow delegate.
                holder.fragment.flowDelegate.avScanDidCompleteWithResult(holder.result);
        }
    }

    @Override
    public void onPause() {
        // Scanning is torn down before the superclass pause, while the views and activity are
        // still available.
        shutDownScanService();
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The torch state and icon are reset from the camera config each time the menu is
        // prepared.
        menuTorchItem = menu.findItem(R.id.menu_action_torch_on_off);
        isTorchOn = scanConfig.cameraConfig().isTorchInitiallyOn();
        menuTorchItem.setIcon(getResources().getDrawable(isTorchOn ?
                R.drawable.ic_torch_on_state : R.drawable.ic_torch_off, null));

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh flag per resume means both the camera start and findingLabel of the new session
        // must arrive before the bracket shows.
        bracketInit = new AtomicBoolean(false);

        customizeActionBar();

        // Hides any overlay left from a previous result animation.
        ivBracketCheck.setVisibility(View.INVISIBLE);

        AvSdkSettings avSdkSettings = new AvSdkSettings(getContext());

        // Runtime permission checks apply only from Android 6.0; on older versions permissions are
        // granted at install, and the scan starts directly below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // With the camera granted, location is checked next; a recorded earlier denial counts
            // the same as a grant, so the scan starts without location.
            if (getContext().checkSelfPermission(Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED) {

                // Camera permission has been granted, preview can be displayed
                if (getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED || avSdkSettings.isLocationPermissionDenied()) {
                    startScanService();
                } else {
                    // When the system says a rationale should be shown, the location request is
                    // launched directly without the info dialog.
                    if (this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        requestLocationPermissionLauncher.launch(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                null
                        );
                    } else {
                        // The first-time flag is cleared before the dialog opens, so this
                        // explanation is shown at most once.
                        if (avSdkSettings.isFirstTimeAskingLocationPermission()) {
                            avSdkSettings.setFirstTimeAskingLocationPermission(false);
                            showPermissionInfoDialog(
                                    requireContext(),
                                    branding,
                                    requireContext().getResources().getString(R.string.AlertLocationPermissionTitle),
                                    requireContext().getResources().getString(R.string.AlertLocationPermissionMessage),
                                    requireContext().getResources().getString(R.string.AlertPermissionContinue),
                                    requireContext().getResources().getString(R.string.AlertLocationPermissionContinue),
                                    this::requestLocationPermission,
                                    new LocationPermissionContinueAction(this, avSdkSettings));
                        } else {
                            //do not use location
                            avSdkSettings.setLocationPermissionDenied(true);
                            // On later resumes the denial is stored, so every following resume
                            // takes the start path above without asking again.
                            startScanService();
                        }
                    }
                }
                // Returns so the camera request branch below is never reached once the camera is
                // granted.
                return;
            }

            // request camera permission only if it wasnt granted yet
            if (this.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                // Camera not granted and a rationale is due, so the system request is launched
                // directly.
                requestCameraPermissionLauncher.launch(
                        Manifest.permission.CAMERA,
                        null
                );
            } else {
                // request camera permission first time only
                if (avSdkSettings.isFirstTimeAskingCameraPermission()) {
                    // The first-time flag is cleared before the dialog is shown, so this dialog
                    // appears at most once; it passes empty text for the negative button.
                    avSdkSettings.setFirstTimeAskingCameraPermission(false);
                    showPermissionInfoDialog(requireContext(),
                            branding,
                            requireContext().getResources().getString(R.string.AlertCameraPermissionTitle),
                            requireContext().getResources().getString(R.string.AlertCameraPermissionMessage),
                            requireContext().getResources().getString(R.string.AlertPermissionContinue),
                            "",
                            this::requestCameraPermission,
                            CameraPermissionCancelAction.INSTANCE);
                } else {
                    // Later attempts show the deny dialog; choosing to continue reports the camera
                    // as unavailable.
                    showPermissionInfoDialog(requireContext(),
                            branding,
                            requireContext().getResources().getString(R.string.AlertCameraPermissionTitle),
                            requireContext().getResources().getString(R.string.AlertPermissionDenyCameraMessage),
                            requireContext().getResources().getString(R.string.AlertPermissionDeny2PosBtn),
                            requireContext().getResources().getString(R.string.AlertPermissionContinue),
                            new CameraPermissionDenyAction(this),
                            () -> {
                                // Reports the camera as unavailable to the host.
                                avError(IAvFlowDelegate.AvScanError.CAMERA_UNAVAILABLE,
                                        getResources().getString(R.string.ResultNoCameraAvailable));
                                return Unit.INSTANCE;
                            });
                }
            }

            // No scan is started until the camera permission is granted.
            return;
        }
        // Below Android 6.0 no runtime check is needed.
        startScanService();
    }

    /**
     * Animate the result with the blue cross bracket
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void onShowAnimateResultEvent(AvScanResult result, boolean doScanSound) {
        // The callback hands the result on once the blue-cross animation ends; doScanSound decides
        // whether the done sound plays.
        ShowResultCallback callback = new ShowResultCallback(this, result);
        animateForResult(branding.bracketCrossBlue(getContext()), callback, doScanSound);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @OptionsItem(resName = "menu_action_torch_on_off")
    protected boolean onTorchOnOffClicked() {
        // Flips the stored state; setTorch then applies it and stores the same value.
        isTorchOn = !isTorchOn;

        setTorch(isTorchOn);

        return true;
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void setTorch(boolean isOn) {
        // The camera is switched first, then the state is stored, logged and shown on the menu
        // icon.
        cameraControlLegacy.setTorch(isOn);

        isTorchOn = isOn;

        // Event to telemetry
        CoreLegacy.telemetryValue(TelemetryEvent.A_FLASH_ON_OFF.toString(), isOn ?
                "ON" :
                "OFF");

        if (menuTorchItem != null) {
            // Skipped until the options menu has been prepared.
            menuTorchItem.setIcon(isOn ? R.drawable.ic_torch_on_state : R.drawable.ic_torch_off);
        }
    }

    /**
     * *****************************************************************************************************************************************************
     * EXTERNAL API FUNCTIONS: camera animation/view + result
     * ******************************************************************************************************************************************************
     */

    protected CameraCallbackLegacy setupCameraCallback() {
        // Overridable; a subclass may return null to keep the camera from starting.
        return new CameraCallbackLegacy() {

            @Override
            public void cameraFrameCallback(byte[] frame, com.torroren.avcore.legacy.CoreLegacy.FrameEncoding frameEncoding, int width, int height) {
                // Each frame is handled on its own new thread, so frames may finish out of order.
                new Thread(new CameraFrameRunnable(this, frameEncoding, frame, width, height)).start();
            }

            @Override
            public void cameraProblemCallback(String msg) {
                // Any camera problem ends the flow as an UNKNOWN unrecoverable error.
                flowDelegate.avUnrecoverableError(IAvFlowDelegate.AvScanError.UNKNOWN, null);
            }

            @Override
            public void cameraStartedCallback(int width, int height) {
                // Second half of the bracketInit handshake with findingLabel.
                if (bracketInit.getAndSet(true)) { // check if can init screen
                    showBracket();
                }
            }
        };
    }

    /**
     * Handler to show animated result
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showAnimatedErrorResult(AvScanResult result, boolean doPlaySoundOnSuccess) {
        // Forwards to onShowAnimateResultEvent.
        onShowAnimateResultEvent(result, doPlaySoundOnSuccess);
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void showBracket() {
        // Any exception is only logged, so a failure partway can leave the bracket partly set up.
        try {
            if (rlBracketLoading != null) {
                // Removes the no-server view if one was shown.
                rlBracketLoading.removeAllViews();
            }

            // Each time the bracket appears, the torch returns to the configured initial state.
            setTorch(scanConfig.cameraConfig().isTorchInitiallyOn());

            viewfinderLegacy.setup(
                    getActivity(),
                    rlIntro,
                    scanConfig.cameraConfig());

            // Add bracket to layout
            viewfinderLegacy.getBracketView().setClickable(false);

            // The click-disabled bracket goes into the preview container and is made visible
            // before its intro animation starts.
            rlBracketPreview.addView(viewfinderLegacy.getBracketView());

            // Set bracket visible to start animation
            viewfinderLegacy.getBracketView().setVisibility(View.VISIBLE);
            // The viewfinder receives this fragment for its intro animation.
            viewfinderLegacy.startAnimation(this);

            // Event to telemetry
            CoreLegacy.telemetryEvent(TelemetryEvent.A_PREVIEW_SCREEN_LOADED.toString());

        } catch (Exception e) {
            // The error is logged under this tag and the screen stays as it is.
            SdkLogger.logException("ScanFragment - showBracket", e);
        }
    }

    /**
     * Opens a page of the scan flow in place of the scan.
     */
    public void onPage(Page page, Fragment fragment) {
        // Replaces the container that holds this fragment and adds the change to the back stack
        // under the page name. commitAllowingStateLoss lets it commit after state is saved, at the
        // cost of losing the change if state is restored.
        getParentFragmentManager().beginTransaction().replace(getId(), fragment).addToBackStack(page.name()).commitAllowingStateLoss();
    }

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showToast(String message) {
        // Shown on the host activity for the long duration.
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showUnexpectedError(String invalidReason, boolean showUnexpectedErrorAfterScan) {
        flowDelegate.avUnrecoverableError(IAvFlowDelegate.AvScanError.UNKNOWN, null);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showUpdateRequired() {
        // Reports an OUTDATED unrecoverable error to the host.
        flowDelegate.avUnrecoverableError(IAvFlowDelegate.AvScanError.OUTDATED, null);
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void showUsabilityId() {
    }

    protected void shutDownScanService() {
        // Stop order: recording module, flow controller detach, camera release, timer, core
        // services and core, viewfinder, then the three containers.
        recordingModuleHandler.recModulStop(getContext());
        // remove core as flow delegate
        coreDelegate.setFlowController(null);
        // Finalize camera
        cameraControlLegacy.release();

        // Cancelling and clearing the timer stops a pending initCore from restarting the core
        // after pause.
        if (networkReconnectionTimer != null) {
            networkReconnectionTimer.cancel();
            networkReconnectionTimer = null;
        }

        // Finalize core.
        coreControlLegacy.stopServices(getActivity());
        CoreLegacy.telemetryValue(TelemetryEvent.A_CORE_FINISH.toString(),
                "onPause");
        coreControlLegacy.finalize();

        viewfinderLegacy.release();

        // The views are emptied so the next resume starts from empty containers; @ViewById views
        // must be bound by now.
        rlBracketLoading.removeAllViews();
        rlBracketPreview.removeAllViews();
        flCameraPreview.removeAllViews();
    }

    protected void startScanService() {
        // The core is set up before the camera, because initCamera runs after initCore.
        initCore();

        // Init camera
        initCamera();
    }

    protected void startTimer() {
        // a timer of an earlier failure stops: its task would cancel only the newest
        if (networkReconnectionTimer != null) {
            networkReconnectionTimer.cancel();
        }
        // The first check runs after 1000 ms and then once every 1000 ms.
        networkReconnectionTimer = new Timer();
        networkReconnectionTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not on the UI thread.
                if (serviceControl.isNetworkAvailable()) {
                    // Cancelling stops further checks after the first success; the field keeps the
                    // cancelled timer until shutDownScanService clears it.
                    if (networkReconnectionTimer != null) {
                        networkReconnectionTimer.cancel();
                    }
                    // Sets the core up again from the timer thread once the network is available.
                    initCore();
                }
            }
        }, 1000, 1000);
    }

    /**
     * Force update of camera focus
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void updateCameraFocusTimer() {
        try {
            // A NullPointerException here, for example when the camera is not ready, is only
            // logged, so focus updates fail quietly.
            cameraControlLegacy.updateFocus();
        } catch (NullPointerException e) {
            SdkLogger.log(e.getMessage());
        }
    }

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void networkBusyStateChanged(boolean isBusy, StateLegacy state) {
    }
}
