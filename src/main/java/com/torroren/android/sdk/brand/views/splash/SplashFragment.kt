/*
 * Shows a branded splash screen in which a logo fades in while a tinted circle behind it grows to
 * the screen width, and then opens AvBrandMainActivity and finishes the host activity. onStart
 * sizes the views from the screen width, and onResume colours them, starts a fresh animation and
 * may prompt the user to enable notifications. The launch is reached either when the animation
 * ends or when the prompt's negative button is pressed. openScanActivity stays blocked while the
 * fragment is paused or the prompt is showing.
 */
package com.torroren.android.sdk.brand.views.splash

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.LightingColorFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import com.torroren.android.R
import com.torroren.android.core.branding.config.BrandingHolder
import com.torroren.android.core.app.common.preferences.NotificationPreferences
import com.torroren.android.internal.util.display.DisplayMetricsUtil
import com.torroren.android.internal.util.logging.SdkLogger
import com.torroren.android.sdk.brand.scan.AvBrandMainActivity
import com.torroren.android.sdk.commons.ui.BackgroundFactory
import com.torroren.android.sdk.integration.configs.AvBranding
import com.torroren.android.sdk.scan.dialog.AlertDialogHelper

open class SplashFragment : Fragment() {

    /**
     * Half the screen width, set in onStart; it is the base size for the logo, the inner logo
     * (70%), the circle and the animation keyframes. onStart runs before onResume, so it is set
     * before startSplashScreenAnimation reads it.
     */
    protected var ivLogoSize = 0
    /**
     * True between onPause and the next onResume; openScanActivity returns early while it is set.
     */
    protected var leaveActivity = false
    /**
     * While this dialog is showing, openScanActivity does nothing, so the animation ending cannot
     * skip past the prompt.
     */
    protected var permissionAlertDialog: AlertDialog? = null
    protected var branding: AvBranding = BrandingHolder.branding()
    
    protected var widthAnimation: ValueAnimator? = null
    protected var logoAnimation: ObjectAnimator? = null
    protected var animatorSet: AnimatorSet? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        setHasOptionsMenu(true)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_splash_screen, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        leaveActivity = true
        // Cancelling an AnimatorSet also calls onAnimationEnd, so leaveActivity must already be
        // true here or the cancel would launch the scan activity.
        animatorSet?.cancel()
    }

    override fun onResume() {
        super.onResume()
        leaveActivity = false
        // Each resume builds new animators and plays from the start, so returning from the
        // settings page replays the splash.
        initSplashScreen()
        startSplashScreenAnimation()
        // Ask the user to enable notifications while push is on and the dialog was not yet skipped
        if(!NotificationManagerCompat.from(requireActivity()).areNotificationsEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val notificationPreferences = NotificationPreferences(requireContext())
            if (requireContext().checkSelfPermission(Manifest.permission.ACCESS_NOTIFICATION_POLICY) != PackageManager.PERMISSION_GRANTED
                && BrandingHolder.scanSettings().isPushNotificationOn()
                && !notificationPreferences.isNotificationDialogDismissed()) {
                // The positive action opens the system notification settings and leaves the dialog
                // in place. The negative action stores the dismissal so later resumes skip the
                // prompt, and it continues to the scan screen.
                showPermissionDialog(requireContext(),
                    branding,
                    requireContext().resources.getString(R.string.AlertNotificationPermissionTitle),
                    requireContext().resources.getString(R.string.AlertNotificationPermissionMessage),
                    requireContext().resources.getString(R.string.AlertNotificationPermissionSettingsPage),
                    requireContext().resources.getString(R.string.AlertNotificationPermissionContinue),
                    {
                        val intent = Intent()
                        // Intent action and extra for the per-app notification settings page,
                        // keyed by this app's package name.
                        intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                        intent.putExtra("android.provider.extra.APP_PACKAGE", requireContext().packageName)
                        requireContext().startActivity(intent)
                    },
                    {
                        notificationPreferences.setNotificationDialogDismissed(true)
                        // The dialog must be dismissed before openScanActivity, because that
                        // method returns while the dialog is still showing.
                        permissionAlertDialog?.dismiss()
                        openScanActivity()
                    })

            }
        }
    }

    override fun onStart() {
        super.onStart()
        requireView().findViewById<AppCompatImageView>(R.id.ivLogo).visibility = View.INVISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.ivLogo).setImageResource(R.drawable.ic_logo)
        // For example, a 1080 px wide screen gives 540 here, an inner logo of 378 and a 540 px
        // circle.
        ivLogoSize = (DisplayMetricsUtil.getScreenWidth(context) / 2f).toInt()
        requireView().findViewById<AppCompatImageView>(R.id.ivLogo).layoutParams.height = ivLogoSize
        requireView().findViewById<AppCompatImageView>(R.id.ivLogo).layoutParams.width = ivLogoSize
        requireView().findViewById<AppCompatImageView>(R.id.ivLogo).requestLayout()
        val drawable = resources.getDrawable(R.drawable.ic_avlogo, null)
        // Multiplies each RGB channel by 0 and adds 0xFF, which turns the drawable white and keeps
        // its alpha.
        drawable.colorFilter = LightingColorFilter(0x000000, -1)
        requireView().findViewById<AppCompatImageView>(R.id.ivAVLogo).setImageDrawable(drawable)
        requireView().findViewById<AppCompatImageView>(R.id.ivAVLogo).layoutParams.height = (ivLogoSize * 0.7).toInt()
        requireView().findViewById<AppCompatImageView>(R.id.ivAVLogo).layoutParams.width = (ivLogoSize * 0.7).toInt()
        requireView().findViewById<AppCompatImageView>(R.id.ivAVLogo).requestLayout()
        requireView().findViewById<RelativeLayout>(R.id.rlAnimatedCircle).layoutParams.width = ivLogoSize
        requireView().findViewById<RelativeLayout>(R.id.rlAnimatedCircle).layoutParams.height = ivLogoSize
        requireView().findViewById<RelativeLayout>(R.id.rlAnimatedCircle).requestLayout()
    }
    
    protected open fun initSplashScreen() {
        requireView().findViewById<RelativeLayout>(R.id.rlSplashBackground).setBackgroundColor(branding.background(requireContext()))
        requireView().findViewById<RelativeLayout>(R.id.rlAnimatedCircle).background = BackgroundFactory.getRoundedFragmentDrawable(context, branding, 0, branding.fragmentBackgroundCircleCenter(), AvBranding.adjustAlpha(branding.universalPrimary(requireContext()), 0.6f))
    }
    
    protected open fun startSplashScreenAnimation() {
        requireView().findViewById<AppCompatImageView>(R.id.ivLogo).visibility = View.VISIBLE
        // The circle's keyframes are 1.4, then 1.1, then 1.0 of the screen width in ivLogoSize
        // terms. On a 1080 px screen that is 756 → 594 → 1080 px.
        widthAnimation = ValueAnimator.ofInt((ivLogoSize * 1.4).toInt(), (ivLogoSize * 1.1).toInt(), DisplayMetricsUtil.getScreenWidth(context).toInt())
        widthAnimation?.addUpdateListener {
            // Resize the background circle to the animated size
            try {
                val targetWidth = it.animatedValue as Int
                val lp = requireView().findViewById<RelativeLayout>(R.id.rlAnimatedCircle).layoutParams as RelativeLayout.LayoutParams
                lp.width = targetWidth
                lp.height = targetWidth
                requireView().findViewById<RelativeLayout>(R.id.rlAnimatedCircle).layoutParams = lp
            } catch (e: Exception) {
                SdkLogger.log(e.message)
            }
        }

        // Fades the logo in over the four alpha keyframes, with most of the rise in the middle of
        // the run.
        logoAnimation = ObjectAnimator.ofFloat(requireView().findViewById<AppCompatImageView>(R.id.ivLogo), "alpha", 0f, 0.2f, 0.8f, 1.0f)

        animatorSet = AnimatorSet()
        // The set's duration is applied to both child animators, so both run 1200 ms together.
        animatorSet?.duration = SPLASH_DISPLAY_TIME.toLong()
        animatorSet?.playTogether(logoAnimation, widthAnimation)
        animatorSet?.addListener(object: Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) { }

            override fun onAnimationEnd(animator: Animator) {
                // This is also reached after a cancel; openScanActivity's guard decides whether a
                // launch happens.
                openScanActivity()
            }

            override fun onAnimationCancel(animator: Animator) { }

            override fun onAnimationRepeat(animator: Animator) { }
        })

        animatorSet?.start()
    }

    protected open fun openScanActivity() {
        // Skips the launch when paused or when the notification prompt is still on screen.
        if (leaveActivity || (permissionAlertDialog != null && permissionAlertDialog!!.isShowing)) {
            return
        }

        startActivity(Intent(activity, AvBrandMainActivity::class.java))
        // activity is null if the fragment is already detached, so there is nothing to finish.
        if (activity != null) {
            activity!!.finish()
        }
    }

    private fun showPermissionDialog(context: Context, branding: AvBranding, title: String, message: String, positiveBtnText: String, negativeBtnText: String, onClickListenerPositiveBtn:() -> Unit, onClickListenerNegativeBtn:() -> Unit) {
        // Repeated resumes would otherwise stack a second dialog on a visible one.
        if (permissionAlertDialog == null || !permissionAlertDialog!!.isShowing) {
            permissionAlertDialog = AlertDialogHelper.showDialog(context, branding, title, message, positiveBtnText, negativeBtnText, onClickListenerPositiveBtn, onClickListenerNegativeBtn)
        }
    }

    companion object {
        /**
         * Animation length in milliseconds.
         */
        protected const val SPLASH_DISPLAY_TIME = 1200
    }
}
