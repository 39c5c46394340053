/*
 * Shows the license start screen. Once its views are bound, it sizes the logo, applies branding
 * colors to the background circle, text, bookmark icons and buttons, and runs an intro animation
 * that grows the circle while the logo and its backdrop fade out. Agreeing records the acceptance
 * time and moves on to StartActivity; disagreeing opens LicenseDialog, whose callbacks lead back
 * into this fragment's user agreement, privacy policy, start and finish paths. The document
 * buttons load a locale-specific HTML asset into a web view fragment that replaces license_content
 * and goes on the back stack. The host must be a LicenseTemplateActivity, whose action bar is
 * hidden here and enabled again whenever a child fragment is pushed.
 */
package com.torroren.android.sdk.brand.views.license

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.LightingColorFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.torroren.android.R
import com.torroren.android.core.branding.config.BrandingHolder
import com.torroren.android.core.app.common.preferences.NotificationPreferences
import com.torroren.android.internal.util.display.DisplayMetricsUtil
import com.torroren.android.sdk.brand.views.StartActivity
import com.torroren.android.sdk.brand.views.browser.WebViewTemplateFragment_
import com.torroren.android.sdk.commons.ui.BackgroundFactory
import com.torroren.android.sdk.integration.configs.AvBranding
import java.util.Date
import java.util.Locale
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById

@EFragment(resName = "fragment_license")
open class LicenseStartTemplateFragment : Fragment() {
    @ViewById
    protected lateinit var btnAgree: Button

    @ViewById
    protected lateinit var btnDisagree: Button

    @ViewById
    protected lateinit var btnEulaAndTos: Button

    @ViewById
    protected lateinit var btnPp: Button

    @ViewById
    protected lateinit var rlFragmentCircle: RelativeLayout

    @ViewById
    protected lateinit var ivLogo: ImageView

    @ViewById
    protected lateinit var rlLogoBackground: FrameLayout

    @ViewById
    protected lateinit var tvLicenseMainText: TextView

    @ViewById
    protected lateinit var tvLicenseText1: TextView

    @ViewById
    protected lateinit var flLicenseBackground: FrameLayout

    @ViewById
    protected lateinit var ivBookmarkEulaAndTos: ImageView

    @ViewById
    protected lateinit var ivBookmarkPp: ImageView

    /**
     * Nullable so onPause can tell whether a width animation still exists; it is assigned each
     * time the intro animation starts.
     */
    protected var widthAnimation: ValueAnimator? = null

    /**
     * Created only in startFragmentFullAnimationToScreenHeight; reading these before that call
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var animatorSet: AnimatorSet
    protected lateinit var logoAnimation: ObjectAnimator
    protected lateinit var logoBackgroundAnimation: ObjectAnimator

    @AfterViews
    protected open fun init() {
        (activity as LicenseTemplateActivity).disableActionBar()
        val context = this.context!!
        // The logo is a square half the screen width, e.g. a 1080 px wide screen gives 540 x 540.
        val imageWidth = (DisplayMetricsUtil.getScreenWidth(context) / 2f).toInt()
        ivLogo.layoutParams.height = imageWidth
        ivLogo.layoutParams.width = imageWidth
        ivLogo.requestLayout()
        val branding = BrandingHolder.branding()

        // The circle uses the branding's center color together with the universal primary color
        // passed through adjustAlpha with factor 0.6.
        rlFragmentCircle.background =
            BackgroundFactory.getRoundedFragmentDrawable(context, branding, 0, branding.fragmentBackgroundCircleCenter(), AvBranding.adjustAlpha(color = branding.universalPrimary(context = context), factor = 0.6f))

        rlLogoBackground.setBackgroundColor(branding.background(context = context))

        tvLicenseMainText.setTextColor(branding.universalPrimary(context = context))

        BackgroundFactory.setButtonPrimaryColor(
            btnAgree,
            branding.buttonBackgroundPrimary1(context = context),
            branding.buttonTextPrimary1(context = context),
        )
        BackgroundFactory.setButtonSecondaryColor(
            btnDisagree,
            branding.buttonBackgroundSecondary(context = context),
            branding.buttonTextSecondary(context = context),
        )
        BackgroundFactory.setButtonSecondaryColor(
            btnEulaAndTos,
            branding.buttonBackgroundSecondary(context = context),
            branding.buttonTextSecondary(context = context),
        )
        BackgroundFactory.setButtonSecondaryColor(
            btnPp,
            branding.buttonBackgroundSecondary(context = context),
            branding.buttonTextSecondary(context = context),
        )

        val drawable = resources.getDrawable(R.drawable.ic_bookmark)
        val colorFilter = LightingColorFilter(0x000000, branding.universalPrimary(context = context))
        drawable.colorFilter = colorFilter

        ivBookmarkEulaAndTos.setImageDrawable(drawable)
        ivBookmarkPp.setImageDrawable(drawable)

        setupListeners()

        // The agree button is enabled and given its primary colors again after the listeners are
        // set and before the animation starts.
        btnAgree.isEnabled = true
        BackgroundFactory.setButtonPrimaryColor(
            btnAgree,
            branding.buttonBackgroundPrimary1(context = context),
            branding.buttonTextPrimary1(context = context),
        )
        startFragmentFullAnimationToScreenHeight(context)
    }

    /**
     * Bound by name to btnDisagree. Agreeing inside the dialog goes through openStartActivity,
     * like the main agree button. Disagreeing finishes the host activity. The two document links
     * open the same web views as the buttons on this screen.
     */
    @Click
    open fun btnDisagreeClicked() {
        LicenseDialog.show(
            context!!,
            BrandingHolder.branding(),
            { showUserAgreement() }, { showPrivacyPolicy() },
            { openStartActivity() }, { activity?.finish() },
        )
    }

    @Click
    open fun btnAgreeClicked() {
        openStartActivity()
    }

    /**
     * Open so a subclass can attach different listeners; the nested listener classes hold an
     * explicit reference to this fragment.
     */
    protected open fun setupListeners() {
        btnEulaAndTos.setOnClickListener(EulaAndTosClickListener(fragment = this))
        btnPp.setOnClickListener(PrivacyPolicyClickListener(fragment = this))
    }

    /**
     * Passes the title and URL as arguments under the keys topBarTitle and url, replaces whatever
     * is in license_content and adds the step to the back stack, so Back returns to this screen.
     * The action bar is then enabled for the web view.
     */
    protected open fun openWebView(topBarTitle: String, url: String) {
        val args = Bundle()
        args.putString("topBarTitle", topBarTitle)
        args.putString("url", url)
        val branding = BrandingHolder
        val fragment = WebViewTemplateFragment_()
        fragment.arguments = args

        val fm = activity!!.supportFragmentManager
        val ft = fm.beginTransaction()

        ft.replace(R.id.license_content, fragment)
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

        ft.addToBackStack("licensePrivacyPolicy")
        ft.commit()

        (activity as LicenseTemplateActivity).enableActionBar()
    }

    /**
     * Stores the current time in epoch milliseconds as the EULA acceptance date. It then starts
     * StartActivity and finishes the host, so the license screen is not left behind it.
     */
    protected open fun openStartActivity() {
        val date = Date(System.currentTimeMillis())
        val notificationPreferences = NotificationPreferences(context)
        notificationPreferences.setEulaAcceptedDate(date.time)
        val intent = Intent(activity, StartActivity::class.java)
        val branding = BrandingHolder
        startActivity(intent)

        activity!!.finish()
        // overridePendingTransition must follow startActivity/finish directly; the
        // is_right_to_left boolean resource chooses which of the two animation pairs is used.
        when (context!!.resources.getBoolean(R.bool.is_right_to_left)) {
            true -> activity!!.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            false -> activity!!.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
        }
    }

    /**
     * Opens LicenseMultiViewTemplateFragment_ with initial_position as an argument and uses the
     * same replace, back stack and action bar steps as openWebView.
     */
    protected open fun licenseMultiView(initialPosition: Int) {
        val args = Bundle()
        args.putInt("initial_position", initialPosition)
        val branding = BrandingHolder
        val fragment = LicenseMultiViewTemplateFragment_()
        fragment.arguments = args

        val fm = activity!!.supportFragmentManager
        val ft = fm.beginTransaction()

        ft.replace(R.id.license_content, fragment, null)
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)

        ft.addToBackStack("licenseMultiview")
        ft.commit()

        (activity as LicenseTemplateActivity).enableActionBar()
    }

    /**
     * Sets the branding language from the device language first, then picks the EULA/TOS asset by
     * ISO language code. Japanese uses the _jp file name, and any language not listed, e.g. pt,
     * falls back to the English file.
     */
    protected open fun showUserAgreement() {
        val branding = BrandingHolder
        val deviceLang = Locale.getDefault().language
        branding.setLanguage(deviceLang)

        when (Locale.getDefault().language) {
            "de" -> openWebView(resources.getString(R.string.LicenseHlText1), "file:///android_asset/eula_tos_de.html")

            "en" -> openWebView(resources.getString(R.string.LicenseHlText1), "file:///android_asset/eula_tos_en.html")

            "fr" -> openWebView(resources.getString(R.string.LicenseHlText1), "file:///android_asset/eula_tos_fr.html")

            "it" -> openWebView(resources.getString(R.string.LicenseHlText1), "file:///android_asset/eula_tos_it.html")

            "zh" -> openWebView(resources.getString(R.string.LicenseHlText1), "file:///android_asset/eula_tos_zh.html")

            "ar" -> openWebView(resources.getString(R.string.LicenseHlText1), "file:///android_asset/eula_tos_ar.html")

            "es" -> openWebView(resources.getString(R.string.LicenseHlText1), "file:///android_asset/eula_tos_es.html")

            "ja" -> openWebView(resources.getString(R.string.LicenseHlText1), "file:///android_asset/eula_tos_jp.html")

            else -> openWebView(resources.getString(R.string.LicenseHlText1), "file:///android_asset/eula_tos_en.html")
        }
    }

    /**
     * Uses the same mapping and fallback as showUserAgreement, but with the pp_ assets and the
     * LicenseHlText3 title; unlike that method, it does not set the branding language.
     */
    protected open fun showPrivacyPolicy() {
        val branding = BrandingHolder

        when (Locale.getDefault().language) {
            "de" -> openWebView(resources.getString(R.string.LicenseHlText3), "file:///android_asset/pp_de.html")

            "en" -> openWebView(resources.getString(R.string.LicenseHlText3), "file:///android_asset/pp_en.html")

            "fr" -> openWebView(resources.getString(R.string.LicenseHlText3), "file:///android_asset/pp_fr.html")

            "it" -> openWebView(resources.getString(R.string.LicenseHlText3), "file:///android_asset/pp_it.html")

            "zh" -> openWebView(resources.getString(R.string.LicenseHlText3), "file:///android_asset/pp_zh.html")

            "ar" -> openWebView(resources.getString(R.string.LicenseHlText3), "file:///android_asset/pp_ar.html")

            "es" -> openWebView(resources.getString(R.string.LicenseHlText3), "file:///android_asset/pp_es.html")

            "ja" -> openWebView(resources.getString(R.string.LicenseHlText3), "file:///android_asset/pp_jp.html")

            else -> openWebView(resources.getString(R.string.LicenseHlText3), "file:///android_asset/pp_en.html")
        }
    }

    /**
     * Cancels a still running width animation so its update listener stops resizing the circle
     * while the fragment is paused; onResume does not restart it.
     */
    override fun onPause() {
        super.onPause()
        if (widthAnimation != null && widthAnimation!!.isRunning) {
            widthAnimation!!.cancel()
            widthAnimation = null
        }
    }

    override fun onResume() {
        super.onResume()
    }

    open fun startFragmentFullAnimationToScreenHeight(context: Context?) {
        // The circle grows from screen width / 1.8 to 1.5 times the screen height, e.g. 1080 x
        // 1920 gives 600 to 2880 px, so it ends larger than the screen.
        widthAnimation = ValueAnimator.ofInt((DisplayMetricsUtil.getScreenWidth(context) / 1.8f).toInt(), (DisplayMetricsUtil.getScreenHeight(context) * 1.5f).toInt())
        widthAnimation?.addUpdateListener(WidthAnimationUpdateListener(fragment = this))
        // Seven evenly spaced keyframes. The backdrop stays opaque for the first five sixths of
        // the animated fraction and fades to transparent only in the last sixth, when the logo's
        // own fade is already near its end.
        logoBackgroundAnimation = ObjectAnimator.ofFloat(
            rlLogoBackground,
            "alpha",
            1f,
            1f,
            1f,
            1f,
            1f,
            1f,
            0f,
        )

        logoAnimation = ObjectAnimator.ofFloat(ivLogo, "alpha", 1f, 0f)

        animatorSet = AnimatorSet()
        // The duration set on the AnimatorSet applies to all three children, so they share the
        // same 1500 ms.
        animatorSet.duration = 1500
        animatorSet.playTogether(logoAnimation, logoBackgroundAnimation, widthAnimation)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
            // Once the fade ends, the transparent backdrop is set to GONE so it no longer takes
            // part in layout.
            override fun onAnimationEnd(animator: Animator) {
                // The view may already have been released when the animation ends
                if (this@LicenseStartTemplateFragment::rlLogoBackground.isInitialized) {
                    rlLogoBackground.visibility = View.GONE
                }
            }
        })
        animatorSet.start()
    }

    /** Opens the user agreement (EULA and terms of service). */
    class EulaAndTosClickListener(private val fragment: LicenseStartTemplateFragment) : View.OnClickListener {
        override fun onClick(view: View?) = fragment.showUserAgreement()
    }

    /** Opens the privacy policy. */
    class PrivacyPolicyClickListener(private val fragment: LicenseStartTemplateFragment) : View.OnClickListener {
        override fun onClick(view: View?) = fragment.showPrivacyPolicy()
    }

    /** Resizes the background circle to the animated size. */
    class WidthAnimationUpdateListener(private val fragment: LicenseStartTemplateFragment) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // ofInt produces Int values, so this cast holds.
            val size = animation.animatedValue as Int
            // Width and height get the same value so the circle stays square; assigning
            // layoutParams again requests a new layout, which changing them in place would not do.
            fragment.rlFragmentCircle.layoutParams = fragment.rlFragmentCircle.layoutParams.apply { width = size; height = size }
        }
    }
}
