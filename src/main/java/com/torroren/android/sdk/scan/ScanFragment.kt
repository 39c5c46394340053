/*
 * Runs a camera-based label scan inside a fragment. onAttach reads the branding and scan
 * configuration from the arguments. onStart builds the instruction views, the viewfinder for the
 * configured design and the camera host, and onResume checks the location and camera permissions
 * before startScanService begins location updates and adds the camera preview. A scan session
 * reports back through the IScanSessionDelegate callbacks, which hop to the UI thread to drive the
 * viewfinder, instruction views and spinner, and forward outcomes to the scan delegate. onPause
 * tears the camera, viewfinder, session, timer and location updates down again, so each resume
 * rebuilds the preview from scratch.
 */
package com.torroren.android.sdk.scan

import android.Manifest
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.location.Location
import android.location.LocationManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import bindings.ScanBinding
import app.scan.ui.BracketScanView
import app.scan.callbacks.FocusRegionCallback
import app.scan.callbacks.ScanActivityNotifier
import app.scan.callbacks.ScanCountdownTimer
import app.scan.callbacks.ScanFragmentAction
import app.scan.callbacks.ScanFrameListener
import app.scan.callbacks.ScanResultDispatcher
import callbacks.ScanState
import app.scan.callbacks.ViewAnimationListener
import camerahost.CameraEvents
import camerahost.CameraHost
import com.torroren.android.sdk.R
import com.torroren.android.sdk.commons.settings.AvSdkSettings
import com.torroren.android.sdk.commons.ui.BackgroundFactory
import com.torroren.android.sdk.commons.ui.DialogCancelListener
import com.torroren.android.sdk.commons.ui.DialogClickListener
import com.torroren.android.sdk.commons.ui.ErrorInfoDialog
import com.torroren.android.sdk.commons.ui.spinkit.style.DoubleBounce
import com.torroren.android.sdk.integration.AvAuthenticationResult
import com.torroren.android.sdk.integration.AvBranding
import com.torroren.android.sdk.integration.AvCampaignDelegate
import com.torroren.android.sdk.integration.AvScanConfig
import com.torroren.android.sdk.integration.AvScanDelegate
import com.torroren.android.sdk.integration.AvScanError
import com.torroren.android.sdk.integration.AvScanErrorResult
import com.torroren.android.sdk.integration.AvScanResult
import com.torroren.android.sdk.integration.fragments.AvResultErrorFragment
import com.torroren.android.sdk.scan.session.IScanSessionDelegate
import com.torroren.android.sdk.scan.session.avas.AvasDeviceMapBuilder
import com.torroren.android.sdk.utils.ui.views.autofittextview.AutoFitTextView
import com.torroren.avas.dtos.ExposureControl
import com.torroren.avas.dtos.LabelData
import com.torroren.avcore.dtos.Viewport
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationServices
import display.DisplayRotation
import instructions.BottomInstructionsView
import instructions.TopInstructionsView
import locationtracking.LocationTracker
import logging.Logger
import media.MediaCompletionListener
import media.MediaErrorListener
import app.scan.overlay.ScanAnimationOverlay
import scan.bridge.DetectedLabel
import scan.bridge.ScanSession
import scan.bridge.ScanSessionBridge
import sound.ScanSoundPlayer
import vibration.VibrationPatterns
import viewfinders.BracketScanBaseView
import java.net.URL
import java.util.Locale
import java.util.Timer
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/**
 * Acts as the scan session's delegate; its callbacks can arrive on any thread, so view work is
 * wrapped in runOnUiThread, while exposure and focus calls on the camera run directly on the
 * calling thread. Being open, the class can be subclassed.
 */
open class ScanFragment : Fragment(), IScanSessionDelegate {
    // -- ::::::: ------------------::::::: ----------------------- ::::::: ---|
    // -- ::::::: ctor variables ---::::::: constants & 'id' keys -- ::::::: ---|
    //region
    companion object {
        /**
         * Argument key for the parcelable AvScanConfig; newBundle writes it and onAttach reads it
         * back, so both sides must use this same constant.
         */
        const val SCAN_CONFIG =
            "scanConfig"
        /**
         * Argument key for the parcelable AvBranding, shared by newBundle and onAttach in the same
         * way.
         */
        const val BRANDING = "branding"
        /**
         * Duration in milliseconds of each scale animator in startInitTopLogoAnimation; both axes
         * use it so they finish together.
         */
        const val INIT_ANIMATION_TIME =
            500L // 0.5 sec for init top-logo animation
        /**
         * Milliseconds: 20 * 1000 = 20 000.
         */
        const val MOVING_CAMERA_PREVIEW_TIME =
            20 * 1000L // 20 sec

        /** The arguments of a scan fragment: its branding and scan configuration. */
        fun newBundle(branding: AvBranding, scanConfig: AvScanConfig) = Bundle().apply {
            // onAttach reads both entries with !!, so a fragment created without this bundle, or
            // with either entry missing, throws as soon as it is attached.
            putParcelable(BRANDING, branding)
            putParcelable(SCAN_CONFIG, scanConfig)
        }
    }

    //endregion
    // ------ property injected variables --------- --------------------------- --- |
    //region
    internal lateinit var branding: AvBranding
    /**
     * Created in onAttach; its two flags steer the permission flow:
     * openAppSettingsForCameraPermission picks what the permission button does, and
     * requestLocationPermissionAgain decides whether the location dialog appears.
     */
    lateinit var sdkSettings: AvSdkSettings
    /**
     * Only tested for null in scanSessionUnexpectedError; while it is null, the error result
     * fragment is not opened in the campaign flow.
     */
    internal var campaignDelegate: AvCampaignDelegate? =
        null
    /**
     * Receives avReadyToScan and avUnrecoverableError; it must be assigned before the session
     * calls back, because reading an unassigned lateinit property throws.
     */
    internal lateinit var scanDelegate: AvScanDelegate
    /**
     * Set in onAttach; it selects the scan design, the geolocation, feedback and campaign options,
     * and the camera configuration.
     */
    internal lateinit var scanConfig: AvScanConfig
    var viewport: Viewport? =
        null
    //endregion


    // ------ UI members -------------------------------- ------------------------|
    //region
    lateinit var camera: CameraHost
    /**
     * Created in onStart only for the two generic designs; for CHEQUE_CARD it stays null, so every
     * use goes through ?.
     */
    var scanTopInstructionsView: TopInstructionsView? =
        null
    /**
     * Created in onStart for every design and wired to the bottomInstructions child views of the
     * binding.
     */
    var scanBottomInstructionsView: BottomInstructionsView? =
        null

    /**
     * Kept so showPermissionInfoDialog does not stack a second dialog while one is showing, and so
     * onPause can dismiss it.
     */
    var permissionAlertDialog: AlertDialog? =
        null
    /**
     * Kept for the same two reasons as permissionAlertDialog, for the unexpected-error dialog.
     */
    var errorAlertDialog: AlertDialog? =
        null

    /**
     * Null before onCreateView and after onDestroyView, so session callbacks arriving outside that
     * window find no views and their binding?. chains do nothing.
     */
    val binding get() = _binding
    private var _binding: ScanBinding? =
        null
    //endregion



    private var locationService: LocationTracker? = null
    /**
     * Built at construction, before onAttach; the ScanFrameListener holds this fragment and is
     * handed to CameraHost in onStart as its event receiver.
     */
    private var cameraCallback =
        setupCameraCallback()
    /**
     * The running fade animator; kept so a new fade can cancel it and continue from its current
     * alpha.
     */
    private var oaFadeOutPoweredByLogo: ObjectAnimator? =
        null
    /**
     * Started in onResume; the previous one is cancelled first, so at most one countdown from this
     * field is pending.
     */
    private var fadeOutPoweredByLogoCountDownTimer: CountDownTimer? =
        null

    /**
     * Assigned in onStart according to the scan design; onPause and the session callbacks read it
     * and throw if onStart has not run.
     */
    lateinit var viewfinder:
            BracketScanBaseView

    /**
     * Overwritten in onStart from the camera config's initial torch state, then updated by
     * scanSessionTorchSwitch.
     */
    private var isTorchOn = true


    /**
     * Cast to ScanSessionBridge wherever shutdown or onLocation is needed; onPause shuts it down
     * and sets it to null, after which location fixes are dropped.
     */
    var scanSession: ScanSession? =
        null
    lateinit var avasDeviceMapBuilder: AvasDeviceMapBuilder
    /**
     * Cancelled and cleared in onPause together with the rest of the scan state.
     */
    var schedulingTimer: Timer? =
        null


    var frameHeight = 0
    var frameWidth = 0

    /**
     * Replaced by a new zero counter on every resume, so counting restarts with each preview.
     */
    var delayFocusAreaCounter =
        AtomicInteger(0)

    //--- permission management ----------------------------------- -------- ---|
    //region
    private val requestCameraPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { result: Boolean ->
        if (result) {
            // continue flow
        } else if (!shouldShowRequestPermissionRationale(
                Manifest.permission.CAMERA
            )
        ) {
            // A denial without a rationale to show means the system will not show the request
            // again, so the flag switches the permission button to opening the app settings.
            sdkSettings.openAppSettingsForCameraPermission = true
            // Re-running onResume rebuilds the error screen with the settings label; the camera is
            // still denied, so it returns before startScanService.
            onResume()
        }
    }// end of:::::::::: requestCameraPermission.Launcher
    val requestLocationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { result: Boolean ->
        if (result) {
            // continue flow
        } else {
            // After a location denial the explanatory dialog in onResume is no longer shown, and
            // scanning proceeds without location.
            sdkSettings.requestLocationPermissionAgain = false
        }
    }// end of:::::::::: requestLocationPermission.Launcher

    //endregion


    fun fadeOutPoweredByLogo() {
        // Stops a fade that is still running so two animators never drive the same alpha.
        oaFadeOutPoweredByLogo?.cancel()
        // Starts from the previous animator's last value, or from 1.0 when there was none. For
        // example, a fade cancelled at alpha 0.4 continues from 0.4 down to 0 instead of jumping
        // back to full opacity.
        oaFadeOutPoweredByLogo = ObjectAnimator.ofFloat(
            this.binding?.poweredByLogo,
            "alpha",
            (oaFadeOutPoweredByLogo?.animatedValue ?: 1.0f) as Float,
            0.0f
        )
        // Duration in milliseconds.
        oaFadeOutPoweredByLogo?.duration = 300
        oaFadeOutPoweredByLogo?.start()
    }

    //region
    /*
    * Show the custom dialog to overwrite the permission request
    * */
    private fun showPermissionInfoDialog(
        context: Context,
        branding: AvBranding,
        title: String,
        message: String,
        positiveBtnText: String,
        negativeBtnText: String,
        onClickListenerPositiveBtn: () -> Unit,
        onClickListenerNegativeBtn: () -> Unit
    ) {
        // Only one permission dialog at a time; repeated onResume calls while it is visible return
        // here.
        if (permissionAlertDialog?.isShowing == true) {
            return
        }
        val builder =
            AlertDialog.Builder(
                context
            )
        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(
            R.layout.alert_dialog_permission_info,
            null
        )
        val alertTitle: TextView =
            dialogView.findViewById(R.id.alert_title)
        val alertMessage: TextView =
            dialogView.findViewById(R.id.alert_message)
        val alertBtnPositive: Button =
            dialogView.findViewById(R.id.alert_btn_connect)
        val alertBtnNegative: Button =
            dialogView.findViewById(R.id.alert_btn_dismiss)

        // An empty negative label hides that button, leaving only the positive choice.
        if (negativeBtnText.isEmpty())
            alertBtnNegative.visibility =
                View.GONE

        alertTitle.setTextColor(
            branding.colorPrimary(
                context
            )
        )
        alertTitle.text = title
        alertMessage.text = message
        alertBtnPositive.text = positiveBtnText
        alertBtnNegative.text = negativeBtnText

        BackgroundFactory.setButtonPrimaryColor(
            alertBtnPositive,
            branding.buttonBackgroundPrimary1(
                context
            ),
            branding.buttonTextPrimary1(
                context
            )
        )
        BackgroundFactory.setButtonSecondaryColor(
            alertBtnNegative,
            branding.buttonBackgroundSecondary(
                context
            ),
            branding.buttonTextSecondary(
                context
            )
        )

        // The inflated custom layout replaces the builder's default content; its buttons are
        // styled from the branding above.
        builder.setView(dialogView)
        // Back presses and outside touches cannot dismiss it, so a choice has to be made through
        // one of the buttons.
        builder.setCancelable(false)
        val alertDialog = builder.create()
        // Shown before the listeners are attached; each listener receives the created dialog so it
        // can close it.
        alertDialog.show()

        alertBtnPositive.setOnClickListener(DialogClickListener(alertDialog, onClickListenerPositiveBtn, 2))
        alertBtnNegative.setOnClickListener(DialogClickListener(alertDialog, onClickListenerNegativeBtn, 3))

        // A cancel of the dialog runs the same action as the negative button.
        alertDialog.setOnCancelListener(DialogCancelListener(onClickListenerNegativeBtn, 1))

        // Stored so the isShowing guard above and onPause can reach it.
        permissionAlertDialog = alertDialog
    }

    //endregion


    //----- permission related / lifecycle events ------ -------- ---------- ---|
    //region
    /*
    * Must get the arguments and assign them to their instances
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Reading with !! makes missing arguments fail at attach time instead of later when the
        // lateinit fields are read.
        branding =
            arguments!!.getParcelable(
                BRANDING
            )!!
        scanConfig =
            arguments!!.getParcelable(
                SCAN_CONFIG
            )!!
        // requireContext is valid here because super.onAttach has already run.
        sdkSettings =
            AvSdkSettings(
                requireContext()
            )
    }


    /*
         * Handling lifecycle events.
         */
    override fun onCreate(savedInstanceState: Bundle?) {
        // Registers the fragment for the options menu; onResume invalidates the menu so it is
        // rebuilt on each resume.
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // view binding
        _binding = ScanBinding.inflate(inflater, container, false)
        // binding was just assigned, so the root is returned as a non-null view here.
        return binding?.root
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding after the views are destroyed makes late callbacks see null rather
        // than detached views.
        _binding = null
    }


    /*
            * stop camera service and set screen state.
            */
    override fun onPause() {
        // The settings-button mode only lasts until the next pause, so after a trip to the
        // settings screen the button goes back to the in-app request unless the launcher sets the
        // flag again.
        sdkSettings.openAppSettingsForCameraPermission = false
        permissionAlertDialog?.dismiss()
        errorAlertDialog?.dismiss()
        // Teardown order: camera, viewfinder, label animation, session, timer, location updates;
        // onResume and startScanService rebuild the preview and focus area on the way back.
        camera.deactivate()
        viewfinder.dispose()
        scanBottomInstructionsView?.cancelLabelSearchingAnimation()
        (scanSession as ScanSessionBridge?)?.shutdown()
        // Clearing the reference makes location fixes and readiness forwarding skip the closed
        // session.
        scanSession = null
        schedulingTimer?.cancel()
        schedulingTimer = null
        // Only listeners registered through the LocationManager path are removed; the fused path
        // made a single lastLocation request and registered nothing to remove.
        locationService?.let { it.locationManager?.removeUpdates(it) }
        super.onPause()
        // The container is emptied after super.onPause; startScanService clears it again before
        // adding the new preview.
        binding?.cameraContainer?.removeAllViews()
    }

    /*
     * start camera service and set screen state.
     */
    override fun onResume() {
        super.onResume()
        // A fresh counter per resume means the focus-area delay starts counting from zero for each
        // new preview.
        delayFocusAreaCounter =
            AtomicInteger(0)

        // Forces the options menu to be rebuilt when the fragment becomes visible again.
        activity?.invalidateOptionsMenu()

        // Puts the bottom instructions back into their intro state: hint hidden and emptied, intro
        // text shown, progress at zero.
        scanBottomInstructionsView?.let {
            it.hintTextView?.visibility = View.INVISIBLE
            it.progressLayout?.visibility = View.VISIBLE
            it.introTextView?.setText(R.string.scan_text_intro_info)
            it.introTextView?.visibility = View.VISIBLE
            it.updateProgress(0)
            // Copies the view's progress value, just reset to 0 by updateProgress, onto the bar
            // itself.
            it.progressBar?.progress =
                it.progress
            it.hintTextView?.setTextColor(it.branding.scanTextIntro1())
            it.hintTextView?.text = ""
        }
        // The top instructions go back to the intro text; this block runs only for the generic
        // designs that created the view.
        scanTopInstructionsView?.let {
            it.instructionTextView?.setTextColor(it.branding.scanTextIntro1())
            it.instructionTextView?.setText(R.string.scan_text_intro_info)
            it.showInstructions()
        }
        // Makes the powered-by logo fully opaque again and restarts its countdown, cancelling any
        // earlier one first.
        binding?.poweredByLogo?.alpha = 1.0f
        fadeOutPoweredByLogoCountDownTimer?.cancel()
        fadeOutPoweredByLogoCountDownTimer =
            ScanCountdownTimer(
                this
            ).start()
        // The spinner stays visible until scanSessionReadyToScan hides it.
        binding?.progressBar?.visibility = View.VISIBLE
        // Runtime permissions exist from Android 6 on.
        if (SDK_INT >= Build.VERSION_CODES.M) {
            // Location is only considered when the scan config enables geolocation; otherwise the
            // flow goes straight to the camera check.
            if (scanConfig.isGeoLocationEnabled()) {
                // the location permission is only asked for when the app declares it
                val context = requireContext()
                // True only when the app's manifest requests ACCESS_FINE_LOCATION; a
                // NameNotFoundException gives false, which skips the location prompt.
                val locationPermissionInManifest = try {
                    val packageInfo = context.packageManager.getPackageInfo(
                        context.packageName,
                        PackageManager.GET_PERMISSIONS
                    )
                    packageInfo.requestedPermissions!!.contains(Manifest.permission.ACCESS_FINE_LOCATION)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    false
                }
                // The prompt is needed only when the permission is declared and not yet granted.
                if (locationPermissionInManifest && ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Once the user has declined, requestLocationPermissionAgain is false and this
                    // branch falls through to the camera check.
                    if (sdkSettings.requestLocationPermissionAgain) {
                        // A branded explanatory dialog is shown before any system location
                        // request; its two buttons run ScanFragmentAction with the codes 0 and 1.
                        showPermissionInfoDialog(
                            context = requireContext(),
                            branding = branding,
                            title = requireContext().resources.getString(R.string.AlertLocationPermissionTitle),
                            message = requireContext().resources.getString(R.string.AlertLocationPermissionMessage),
                            positiveBtnText = requireContext().resources.getString(R.string.AlertPermissionContinue),
                            negativeBtnText = requireContext().resources.getString(R.string.AlertLocationPermissionContinue),
                            onClickListenerPositiveBtn = ScanFragmentAction(this, 0),
                            onClickListenerNegativeBtn = ScanFragmentAction(this, 1))
                        // Returns before the camera check, so startScanService does not run on
                        // this pass.
                        return
                    }
                }
            }
            // Without the camera permission only the error screen is shown.
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.CAMERA
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Without the camera permission the instructions and spinner are hidden and an
                // error title, icon, message and button take their place.
                binding?.topInstructionsLayout?.visibility = View.GONE
                binding?.progressBar?.visibility = View.GONE
                binding?.errorTitle?.apply {
                    visibility = View.VISIBLE
                    text = this@ScanFragment.resources.getText(R.string.scan_error_camera_not_available)
                }
                binding?.errorIcon?.apply {
                    setImageResource(R.drawable.ic_no_camera)
                    // SRC_ATOP tints every non-transparent pixel of the icon white while keeping
                    // its shape.
                    colorFilter = PorterDuffColorFilter(
                        Color.WHITE,
                        PorterDuff.Mode.SRC_ATOP
                    )
                    this.visibility = View.VISIBLE
                }
                binding?.errorMessage?.apply {
                    visibility = View.VISIBLE
                    text = this@ScanFragment.resources.getText(R.string.scan_error_please_grant_permissions)
                }
                binding?.permissionButton?.apply {
                    BackgroundFactory.setButtonPrimaryColor(
                        this,
                        branding.resultButtonCenterBackground(
                            requireContext()
                        ),
                        branding.resultButtonCenterText(
                            requireContext()
                        )
                    )
                    this.visibility = View.VISIBLE
                    // Default label, replaced below when the button is to open the settings.
                    setText(R.string.scan_error_camera_not_available)
                    // After a permanent denial reported by the camera launcher, the button opens
                    // this app's details page in the system settings; otherwise it asks again
                    // in-app.
                    if (sdkSettings.openAppSettingsForCameraPermission) {
                        this.visibility = View.VISIBLE
                        setText(R.string.settings)
                        setOnClickListener {
                            val intent =
                                Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            // The package URI points ACTION_APPLICATION_DETAILS_SETTINGS at this
                            // app's own page.
                            intent.data = Uri.fromParts(
                                "package",
                                requireActivity().packageName,
                                null
                            )
                            requireActivity().startActivity(
                                intent
                            )
                        }
                    } else {
                        setOnClickListener {
                            // The result comes back in requestCameraPermissionLauncher's callback,
                            // which may switch the button to settings mode.
                            requestCameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                        }
                    }
                }
                // No camera permission, no scan service; the error screen stays until a later
                // resume finds the permission granted.
                return
            } else {
                // The top instructions layout is shown again only when the view exists, so it
                // stays hidden for CHEQUE_CARD.
                scanTopInstructionsView?.let { binding?.topInstructionsLayout?.visibility = View.VISIBLE }
                binding?.progressBar?.visibility = View.VISIBLE
                binding?.errorTitle?.visibility = View.GONE
                binding?.errorIcon?.visibility = View.GONE
                binding?.errorMessage?.visibility = View.GONE
                binding?.permissionButton?.visibility = View.GONE
            }// end of:::::::::: Camera permission granted
        } //end of:::::: ANDROID vers >= 6
        // Reached when the camera permission is granted, and always below Android 6, where
        // permissions are granted at install time.
        startScanService()
    } // end of:::::::::: onResume


    /*
    * Hardware acceleration
    * Screen awake
    * */
    override fun onStart() {
        // --- hardware acceleration and never sleep ---
        super.onStart()
        // Keeps the screen on and the window hardware accelerated while the fragment is started.
        activity?.window?.let {
            it.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            it.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // The tracker is created only with geolocation enabled; each fix it reports goes to the
        // current session, and is dropped while no session exists.
        if (scanConfig.isGeoLocationEnabled()) {
            locationService = activity?.let {
                LocationTracker(
                    it
                ) { location -> // if location results came back, update the scan-session
                    (scanSession as ScanSessionBridge?)?.onLocation(location)
                }
            }
        }

        // config buttons visibility------------------------------------
        binding?.errorTitle?.visibility =
            View.GONE
        // Error views start hidden; onResume shows them only when the camera permission is
        // missing.
        binding?.errorIcon?.visibility =
            View.GONE
        binding?.errorMessage?.visibility =
            View.GONE
        binding?.permissionButton?.visibility =
            View.GONE


        // config logo -------------------------------------------------
        (binding?.topLogo?.j as AppCompatImageView?)?.visibility =
            View.INVISIBLE
        (binding?.topLogo?.j as AppCompatImageView?)?.setImageDrawable(
            branding.scanLogo(
                requireContext()
            )
        )
        // The logo height follows the screen width: on a 1080-pixel-wide screen 1080 / 6 = 180
        // pixels, with the width wrapping the image.
        val poweredByLogoParams = binding?.poweredByLogo?.layoutParams
        poweredByLogoParams?.height =
            (DisplayRotation.getScreenWidth(
                requireContext()
            ) / 6).toInt()
        poweredByLogoParams?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        binding?.poweredByLogo?.layoutParams = poweredByLogoParams
        // Branding alone decides whether the powered-by logo takes space at all; GONE removes it
        // from layout.
        if (branding.isPoweredByLogoEnabled())
            binding?.poweredByLogo?.visibility =
                View.VISIBLE
        else binding?.poweredByLogo?.visibility =
            View.GONE


        // config progress bar -----------------------------------------
        binding?.progressBar?.indeterminateDrawable = null
        // Replaces the default indeterminate drawable with the DoubleBounce animation.
        binding?.progressBar?.indeterminateDrawable =
            DoubleBounce()
        // Makes the spinner a square a quarter of the screen width: on a 1080-pixel-wide screen
        // 1080 / 4 = 270 pixels per side.
        binding?.progressBar?.layoutParams?.let {
            it.height =
                (DisplayRotation.getScreenWidth(
                    context
                ) / 4).toInt()
            it.width = (DisplayRotation.getScreenWidth(
                context
            ) / 4).toInt()
        }
        // Redraws the bar with its new drawable and size.
        binding?.progressBar?.invalidate()


        //--- create top & bottom instructions for generic scan design
        scanBottomInstructionsView =
            BottomInstructionsView(
                requireContext(),
                scanConfig,
                branding,
                binding?.bottomInstructionsLayout,
                binding?.bottomInstructions?.fourthView as AppCompatTextView?,
                binding?.bottomInstructions?.secondView as ProgressBar?,
                binding?.bottomInstructions?.firstView as ProgressBar?,
                binding?.bottomInstructions?.thirdView as AutoFitTextView?
            )


        //--- create viewfinder according to config-ui design ---------------
        viewfinder =
            when (scanConfig.scanDesign(
                requireContext()
            )) {
                // Both generic designs use BracketScanView on the same bracket views; this one
                // passes true as the fourth argument.
                AvScanConfig.AvScanDesign.GENERIC_SCAN_ASSIST -> BracketScanView(
                    requireContext(),
                    DisplayRotation.getScreenOrientationDegrees(activity),
                    branding,
                    true,
                    binding?.bracket?.firstView as AppCompatImageView,
                    binding!!.cameraSlit,
                    binding?.bracket?.thirdView as RelativeLayout,
                    binding?.bracket?.fourthView as RelativeLayout
                ).apply {
                    enableVisualFeedback =
                        scanConfig.isVisualFeedbackEnabled(
                            requireContext()
                        )
                }

                // Same as the scan-assist case except that false is passed as the fourth argument.
                AvScanConfig.AvScanDesign.GENERIC_MANUAL -> BracketScanView(
                    requireContext(),
                    DisplayRotation.getScreenOrientationDegrees(activity),
                    branding,
                    false,
                    binding?.bracket?.firstView as AppCompatImageView,
                    binding!!.cameraSlit,
                    binding?.bracket?.thirdView as RelativeLayout,
                    binding?.bracket?.fourthView as RelativeLayout
                ).apply {
                    enableVisualFeedback =
                        scanConfig.isVisualFeedbackEnabled(
                            requireContext()
                        )

                }

                // The cheque-card design uses ScanAnimationOverlay on the same views and hides the
                // first bracket image.
                AvScanConfig.AvScanDesign.CHEQUE_CARD -> ScanAnimationOverlay(
                    requireContext(),
                    DisplayRotation.getScreenOrientationDegrees(activity),
                    branding,
                    binding?.bracket?.firstView as AppCompatImageView,
                    binding!!.cameraSlit,
                    binding?.bracket?.thirdView as RelativeLayout,
                    binding?.bracket?.fourthView as RelativeLayout
                ).apply {
                    (binding?.bracket?.firstView as AppCompatImageView).apply {
                        visibility = View.INVISIBLE
                    }
                    enableVisualFeedback =
                        scanConfig.isVisualFeedbackEnabled(
                            requireContext()
                        )
                }
            }

        /// update the ui according to viewfinder
        when (scanConfig.scanDesign(
            requireContext()
        )) {
            // Cheque cards show only the bottom instructions; no top instructions view is created
            // for this design.
            AvScanConfig.AvScanDesign.CHEQUE_CARD -> {
                binding?.topInstructionsLayout?.visibility =
                    View.GONE
                binding?.bottomInstructionsLayout?.visibility =
                    View.VISIBLE
            }

            AvScanConfig.AvScanDesign.GENERIC_SCAN_ASSIST,
            AvScanConfig.AvScanDesign.GENERIC_MANUAL -> {
                // Generic designs show only the top instructions; the !! throws if the binding's
                // top layout is missing.
                scanTopInstructionsView =
                    TopInstructionsView(
                        requireContext(),
                        scanConfig,
                        branding,
                        binding?.topInstructionsLayout!!,
                        binding?.topInstructions?.j as AutoFitTextView?
                    )
                binding?.topInstructionsLayout?.visibility =
                    View.VISIBLE
                binding?.bottomInstructionsLayout?.visibility =
                    View.GONE
            }
        }

        //--- config torch light ---------------------------------------------
        isTorchOn =
            scanConfig.cameraConfig().isTorchInitiallyOn()

        // --- create camera -------------------------------------------------
        camera = CameraHost(
            requireActivity(),
            scanConfig.cameraConfig(),
            cameraCallback
        )
    } // end of:::::::::: onStart


    /*
    * Switches fragments
    * */
    fun openFragment(fragment: Fragment) {
        // Replaces whatever occupies this fragment's own container id with the new fragment and
        // records the step on the back stack under the class name, so Back returns here.
        val fragmentManager = this.parentFragmentManager
        val transaction =
            fragmentManager.beginTransaction()
        transaction.replace(id, fragment, null)
        transaction.addToBackStack(fragment::class.java.name)
        // commitAllowingStateLoss lets the switch go through even after the activity's state has
        // been saved, at the cost of the transaction being lost if that state is restored.
        transaction.commitAllowingStateLoss()
    } // end of:::::::::: openFragment


    //--- setup camera listeners -------------------------------------------|
    //region
    fun setupCameraCallback(): CameraEvents =
        ScanFrameListener(
            this
        )

    //endregion

    //region
    fun startScanService() {
        // Location updates start only when a tracker exists and fine location is granted, or below
        // Android 6.
        locationService?.let {
            // The permission is checked through the tracker's own activity.
            if ((SDK_INT < Build.VERSION_CODES.M)
                || (PackageManager.PERMISSION_GRANTED == it.activity.checkSelfPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION
                ))
            ) {

                // --- use the fused location provider when play services are available ---
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                        it.activity
                    )
                    == ConnectionResult.SUCCESS
                ) {
                    // With Play services, a single cached lastLocation is requested; it may be
                    // null, and a non-null fix goes through the tracker's onLocationChanged just
                    // like a live update.
                    val task =
                        LocationServices.getFusedLocationProviderClient(
                            it.activity
                        ).lastLocation
                    // Null results are ignored; the tracker keeps whatever location it already
                    // had.
                    task?.addOnSuccessListener { location: Location? ->
                        location?.let { loc -> it.onLocationChanged(loc) }
                    }
                    // A failed request is only logged; scanning continues without location.
                    task?.addOnFailureListener { e ->
                        Logger.warn(e.message)
                    }
                } else {
                    // Without Play services the tracker registers itself as a listener with both
                    // GPS and network providers, at a 100 ms minimum interval and 0 m minimum
                    // distance, on the main looper.
                    it.locationManager =
                        it.activity.getSystemService(
                            Context.LOCATION_SERVICE
                        ) as LocationManager?
                    try {
                        // request a fix from gps
                        it.locationManager?.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            100L,
                            0f,
                            it, Looper.getMainLooper()
                        )
                    } catch (e: IllegalArgumentException) {
                        // A missing GPS provider is logged and does not prevent the network
                        // registration below.
                        Logger.warn(e.message)
                    }
                    // In its own try block so the network listener is still registered when the
                    // GPS one failed.
                    try {
                        // request a fix from network
                        it.locationManager?.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            100L,
                            0f,
                            it, Looper.getMainLooper()
                        )
                    } catch (e: IllegalArgumentException) {
                        // As with GPS, a failure here is only logged.
                        Logger.warn(e.message)
                    }
                }
            }
        } // end of:::::::::: locationService start location updates

        // Cleared before activating so a preview from an earlier resume never sits next to the new
        // one.
        binding?.cameraContainer?.removeAllViews()
        camera.activate()
        // The preview view is added on a later main-thread pass rather than immediately after
        // activate.
        binding?.cameraContainer?.post {
            binding?.cameraContainer?.addView(camera.control?.view)
        }

        // Read right after activate; when the camera control or its view is null, neither the
        // preview nor the focus area is set up.
        val view = camera.control?.view
        // Posted to the preview view itself, so the focus area is set up only once that view can
        // run posted work, after it has been added to the container.
        view?.post {
            viewfinder.setupFocusArea(view, FocusRegionCallback(this))
        }
    } // end of:::::::::: startScanService


    //region
    // scale the top logo 0.1 -> 1.3 -> 1.0 within INIT_ANIMATION_TIME
    fun startInitTopLogoAnimation() {
        // Keyframes 0.1, 1.3 and 1.0 make the logo grow past its size and settle back, all within
        // 500 ms.
        val oaLogoX = ObjectAnimator.ofFloat(binding?.topLogo?.j as AppCompatImageView?, "scaleX",0.1f, 1.3f, 1.0f)
        oaLogoX.duration = INIT_ANIMATION_TIME

        val oaLogoY = ObjectAnimator.ofFloat(binding?.topLogo?.j as AppCompatImageView?, "scaleY",0.1f, 1.3f, 1.0f)
        oaLogoY.duration = INIT_ANIMATION_TIME

        // Only the Y animator gets the listener; both share the same duration, so its events also
        // mark the X animation.
        oaLogoY.addListener(ViewAnimationListener(this, 0))

        oaLogoX.start()
        oaLogoY.start()
        (binding?.topLogo?.j as AppCompatImageView?)?.visibility = View.VISIBLE
    }//end of::::::::::: startInitTopLogoAnimation
    //endregion
    //endregion


    //--- setup scan actions ---------------------------------------------------|
    //region
    override fun scanSessionUnexpectedError(
        showErrorInfoDialogInCampaignFlow: Boolean,
        error: AvScanError,
        message: String?,
        url: URL?
    ) {
        // Logs the message before any handling, including when it is null.
        Logger.debug(
            javaClass,
            "scanSessionUnexpectedError: $message"
        )

        // The delegate hears about the error on the calling thread, before any overlay is shown
        // and whether or not the campaign flow is enabled.
        scanDelegate.avUnrecoverableError(
            AvScanErrorResult(
                error,
                message,
                url
            )
        )

        // Passed to the error dialog as its positive-button action.
        val reopenScanFragment =
            ScanActivityNotifier(
                this
            )

        //--- present overlay ------------------------------------------------|
        activity?.runOnUiThread {
            // Outside the campaign flow nothing is shown here; the delegate call above is the only
            // effect.
            if (scanConfig.isCampaignFlowEnabled()) {
                // The flag picks between opening the result error fragment and showing an error
                // dialog over the scanner.
                if (!showErrorInfoDialogInCampaignFlow) {
                    if (campaignDelegate != null) {
                        openFragment(
                            AvResultErrorFragment.newInstance(
                                branding,
                                scanConfig,
                                error
                            )
                        )
                    }
                } else {
                    // Leaves an error dialog that is already showing in place instead of stacking
                    // a second one.
                    if (errorAlertDialog?.isShowing == true) {
                        return@runOnUiThread
                    }
                    // A null message becomes an empty string, so the dialog is still shown with
                    // the title only.
                    errorAlertDialog = ErrorInfoDialog.show(
                        requireContext(),
                        branding,
                        requireContext().getString(R.string.ResultUnexpectedError),
                        message ?: "",
                        requireContext().getString(R.string.AlertPermissionIgnore),
                        onClickListenerPositiveBtn = reopenScanFragment
                    )
                }
            }
        }
    } // end of:::::::::: scanSessionUnexpectedError


    /**
     * Clears both overlays, starts the searching state, sets both instruction views to
     * FindingLabel and hides the spinner, all on the UI thread.
     */
    override fun scanSessionReadyToScan() {
        activity?.runOnUiThread {
            scanDelegate.avReadyToScan()
            viewfinder.firstOverlay.removeAllViews()
            viewfinder.secondOverlay.removeAllViews()
            viewfinder.startSearching()
            scanBottomInstructionsView?.setState(ScanState.FindingLabel)
            scanTopInstructionsView?.setState(ScanState.FindingLabel)
            binding?.progressBar?.visibility = View.INVISIBLE
        }

        // Runs on the calling thread: replays the tracker's last known fix to the session, so a
        // fix that arrived before the session existed still reaches it.
        locationService?.also { lt ->
            lt.location?.let { loc ->
                (scanSession as ScanSessionBridge?)?.onLocation(
                    loc
                )
            }
        }
    } // end of:::::::::: scanSessionReadyToScan



    override fun scanSessionAuthenticationStarted(labelData: LabelData) {
        activity?.runOnUiThread {
            // The label id is shown in base 36 in upper case: 1295 becomes "ZZ" and 36 becomes
            // "10"; Locale.ROOT keeps the letters the same on every device locale.
            viewfinder.showLabelId(
                labelData.slid.toString(36).uppercase(Locale.ROOT)
            )
        }
    } // end of:::::::::: scanSessionAuthenticationStarted

    /**
     * Clears the overlays, marks both instruction views completed and shows the spinner while the
     * result is being prepared.
     */
    override fun scanSessionWillCompleteWithResult(authenticationResult: AvAuthenticationResult) {
        activity?.runOnUiThread {
            viewfinder.firstOverlay.removeAllViews()
            viewfinder.secondOverlay.removeAllViews()
            scanBottomInstructionsView?.showCompleted(true)
            scanTopInstructionsView?.showCompleted(true)
            binding?.progressBar?.visibility = View.VISIBLE
        }
    } // end of:::::::::: scanSessionWillCompleteWithResult


    override fun scanSessionDidCompleteWithResult(scanResult: AvScanResult) {
        activity?.runOnUiThread {
            // acoustic and haptic feedback for the finished scan
            val context = requireContext()
            // Sound and vibration settings are read on the UI thread before any feedback is given.
            val scanDoneSound = branding.scanDoneSound(requireContext())
            val acousticFeedbackEnabled = scanConfig.isAcousticFeedbackEnabled(requireContext())
            val hapticFeedbackEnabled = scanConfig.isHapticFeedbackEnabled(requireContext())
            if (acousticFeedbackEnabled) {
                try {
                    // The shared player from the previous scan is released first, so
                    // ScanSoundPlayer never holds more than one player.
                    ScanSoundPlayer.mediaPlayer?.let {
                        it.release()
                        ScanSoundPlayer.mediaPlayer = null
                    }
                    // MediaPlayer.create returns null when it cannot prepare the sound; then
                    // nothing plays and the null stays stored.
                    val player = MediaPlayer.create(context, scanDoneSound)
                    ScanSoundPlayer.mediaPlayer = player
                    if (player != null) {
                        player.setOnErrorListener(MediaErrorListener())
                        ScanSoundPlayer.mediaPlayer!!.setOnCompletionListener(MediaCompletionListener())
                        ScanSoundPlayer.mediaPlayer!!.start()
                    }
                } catch (e: Exception) {
                    // Any playback error is logged so the vibration and result display below still
                    // run.
                    Logger.error("MusicVibrationHandler", e)
                }
            }
            if (hapticFeedbackEnabled) {
                // Vibration is attempted only when the manifest requests VIBRATE; a
                // NameNotFoundException counts as not declared.
                val vibratePermissionInManifest = try {
                    val packageInfo = context.packageManager.getPackageInfo(
                        context.packageName,
                        PackageManager.GET_PERMISSIONS
                    )
                    packageInfo.requestedPermissions!!.contains(Manifest.permission.VIBRATE)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    false
                }
                if (vibratePermissionInManifest) {
                    // On Android 12 and later the default vibrator of the VibratorManager plays
                    // the scan-done effect; older versions vibrate once for 250 ms.
                    if (SDK_INT >= Build.VERSION_CODES.S) {
                        (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager)
                            .defaultVibrator.vibrate(VibrationPatterns.scanDoneEffect())
                    } else {
                        (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(250L)
                    }
                }
            }

            // The viewfinder shows the authentication result with a ScanResultDispatcher that
            // holds the full scan result.
            viewfinder.showResult(
                scanResult.authenticationResult,
                ScanResultDispatcher(this, scanResult)
            )
            // Both instruction views switch to AuthenticationCompleted and the spinner is hidden.
            scanBottomInstructionsView?.setState(ScanState.AuthenticationCompleted)
            scanTopInstructionsView?.setState(ScanState.AuthenticationCompleted)
            binding?.progressBar?.visibility = View.INVISIBLE
        }
    } // end of:::::::::: scanSessionDidCompleteWithResult


    override fun scanSessionLabelDetected(ldr: DetectedLabel?) {
        // Focus is reset on the calling thread, before the UI updates are queued.
        camera.control?.resetFocus()

        activity?.runOnUiThread {
            //--- forward to top/bottom instructions views -----------------------|
            scanBottomInstructionsView?.updateTag(ldr)
            // Both instruction views get the same detected label, which may be null.
            scanTopInstructionsView?.updateTag(ldr)
            viewfinder.labelDetected()
        }
    } // end of:::::::::: scanSessionLabelDetected


    override fun scanSessionAdjustExposure(
        timestamp: Long,
        setPoint: Double,
        processValue: Double
    ) {
        // The camera computes the step from timestamp, set point and measured value; a null result
        // leaves the exposure unchanged.
        val ev =
            camera.applyExposurePidContumpationStep(
                timestamp, setPoint, processValue
            )
        // The enabled flag comes from the camera's exposure controller and is false when there is
        // no controller.
        ev?.let { camera.control?.setExposure(camera.exposurePidController?.isEnabled() ?: false, it) }
    } // end of:::::::::: scanSessionAdjustExposure


    override fun scanSessionExposurePidControllerConfigure(exposureControl: ExposureControl) {
        // Forwarded unchanged to the camera on the calling thread.
        camera.applyExposurePidControllerConfiguration( exposureControl )
    } // end of:::::::::: scanSessionExposurePidControllerConfigure


    override fun scanSessionTorchSwitch(targetState: Boolean) {
        // The state is stored at once but read when the UI runnable runs, so after several quick
        // switches each queued runnable applies the latest value.
        isTorchOn = targetState
        activity?.runOnUiThread {
            camera.control?.setTorch(isTorchOn)
        }
     } // end of:::::::::: scanSessionTorchSwitch


    override fun scanSessionConnectionLostError() {
        // ScanFragmentAction with code 2 runs on a newly started background thread, not on the
        // session's thread or the UI thread.
        thread( block = ScanFragmentAction(this, 2) )
    } // end of:::::::::: scanSessionConnectionLostError


    override fun scanSessionScheduleExposurePidControllerReset() {
        // The reset is posted to the main looper, so it runs on the main thread after the messages
        // already queued there.
        Handler(
            Looper.getMainLooper()
        )
            .post(
                Runnable { camera.exposurePidController?.reset() }
            )
    } // end of:::::::::: scanSessionScheduleExposurePidControllerReset
    //endregion

}

// end of:::::::::: ScanFragment
