/*
 * Shows the notification settings screen, restyling it and binding its switches every time the
 * fragment starts. onStart applies branding colors to the top bar, switches and option labels. It
 * then hides or greys out the push notification rows based on scan settings and Play Services
 * availability. Each switch loads its state from NotificationPreferences and writes changes back.
 * Toggling push notifications also rebuilds the host activity's drawer and starts its notification
 * registration flow.
 */
package com.torroren.android.sdk.brand.views.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Switch
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.torroren.android.R
import com.torroren.android.core.branding.config.BrandingHolder
import com.torroren.android.core.app.common.preferences.NotificationPreferences
import com.torroren.android.internal.util.display.DisplayMetricsUtil
import com.torroren.android.sdk.brand.scan.AvBrandMainActivity
import com.torroren.android.sdk.brand.views.notifications.PlayServices
import com.torroren.android.sdk.commons.ui.BackgroundFactory
import kotlinx.coroutines.launch

/**
 * Open for subclassing. Styling and switch binding sit in onStart rather than onViewCreated, so
 * they run again on every start, not once per view creation.
 */
open class SettingsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()

        // When the fragment has no context, the branding block is skipped, but the visibility
        // logic below still runs and dereferences view.
        context?.let {
            val branding = BrandingHolder.branding()

            view!!.findViewById<RelativeLayout>(R.id.rlTopBar)
                .setBackgroundColor(branding.fragmentBackgroundTitle(it))
            // The status bar height is truncated by toInt, so 24.9 becomes 24 pixels.
            view!!.findViewById<RelativeLayout>(R.id.rlTopBar).layoutParams.height =
                DisplayMetricsUtil.getStatusBarHeight(it).toInt()
            view!!.findViewById<AppCompatTextView>(R.id.tvTopBarTitle)
                .setTextColor(branding.fragmentTextTitle())

            BackgroundFactory.setSwitchButtonColor(
                it,
                branding,
                view!!.findViewById<Switch>(R.id.switchSound)
            )
            BackgroundFactory.setSwitchButtonColor(
                it,
                branding,
                view!!.findViewById<Switch>(R.id.switchVibration)
            )
            BackgroundFactory.setSwitchButtonColor(
                it,
                branding,
                view!!.findViewById<Switch>(R.id.switchPushNotifications)
            )
            view!!.findViewById<AppCompatTextView>(R.id.tvScanOptionMain)
                .setTextColor(branding.mainOptionText(it))
            view!!.findViewById<AppCompatTextView>(R.id.tvAdditionalOptionMain)
                .setTextColor(branding.mainOptionText(it))
        }

        // When scan settings disable push, both the additional-config and push rows are hidden.
        // Otherwise only the push row is altered, and only when Play Services are unavailable.
        if (!BrandingHolder.scanSettings().isPushNotificationOn()) {
            view!!.findViewById<RelativeLayout>(R.id.rlAdditionalConfig).visibility =
                View.GONE
            view!!.findViewById<RelativeLayout>(R.id.rlPushNotifications).visibility =
                View.GONE
        } else {
            if (!PlayServices.areAvailable(requireActivity())) {
                // The row is dimmed and its switch made unclickable, but the switch is still
                // checked from stored preferences further down.
                view!!.findViewById<RelativeLayout>(R.id.rlPushNotifications).alpha = 0.5f

                view!!.findViewById<RelativeLayout>(R.id.rlPushNotifications)
                    .findViewById<Switch>(R.id.switchPushNotifications).isClickable = false
                view!!.findViewById<RelativeLayout>(R.id.rlPushNotifications)
                    .findViewById<AppCompatTextView>(R.id.tvPushNotificationText).text =
                    resources.getString(R.string.PushNotificationsNotSupported)
            }
        }

        context?.let { context ->
            val prefs = NotificationPreferences(context)

            view!!.findViewById<Switch>(R.id.switchSound)
                .isChecked = prefs.isSoundEnabled()
            view!!.findViewById<Switch>(R.id.switchVibration)
                .isChecked = prefs.isVibrationEnabled()
            view!!.findViewById<Switch>(R.id.switchPushNotifications)
                .isChecked = prefs.isPushNotificationsEnabled()

            // Listeners are attached after the checked states are restored, so loading stored
            // values does not write them back. Each start replaces the previous listener rather
            // than adding another.
            view!!.findViewById<Switch>(R.id.switchSound).setOnCheckedChangeListener { _, isOn ->
                prefs.setSoundEnabled(isOn)
            }
            view!!.findViewById<Switch>(R.id.switchVibration).setOnCheckedChangeListener { _, isOn ->
                prefs.setVibrationEnabled(isOn)
            }
            view!!.findViewById<Switch>(R.id.switchPushNotifications)
                .setOnCheckedChangeListener { _, isOn ->
                    prefs.setPushNotificationsEnabled(isOn)
                    // The host activity must be an AvBrandMainActivity, otherwise this cast throws
                    // when the switch is toggled.
                    val activity = requireActivity() as AvBrandMainActivity
                    activity.setupDrawer()

                    // Running in the view lifecycle scope cancels the launch when the view is
                    // destroyed. A null flow means no registration is started.
                    viewLifecycleOwner.lifecycleScope.launch {
                        val flow = activity.getNotificationRegistrationFlow()
                        if (flow != null) {
                            flow.start()
                        }
                    }
                }
        }
    }

}
