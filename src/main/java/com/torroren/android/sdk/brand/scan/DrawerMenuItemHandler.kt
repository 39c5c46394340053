package com.torroren.android.sdk.brand.scan

import com.torroren.android.R
import com.torroren.android.sdk.brand.scan.drawer.DrawerMenuItem
import com.torroren.android.sdk.brand.views.about.AboutFragment
import com.torroren.android.sdk.brand.views.notifications.fragment.NotificationFragment
import com.torroren.android.sdk.brand.views.settings.SettingsFragment
import com.torroren.android.sdk.brand.views.tutorial.TutorialMainTemplateFragment_

/** Opens the screen of a drawer entry. */
class DrawerMenuItemHandler(private val item: DrawerMenuItem, private val activity: AvBrandMainActivity) : Runnable {
    override fun run() {
        when (item.title) {
            R.string.MenuScanning -> activity.avOpenScanFragment()
            R.string.MenuSettings -> activity.openFragment(SettingsFragment())
            R.string.MenuPushNotification -> activity.getNotificationRegistrationFlow()?.let { activity.openFragment(NotificationFragment(it.backend)) }
            R.string.HelpTutorial -> activity.openFragment(TutorialMainTemplateFragment_())
            R.string.HelpTroubleshooting -> activity.avGuideRequest()
            R.string.HelpContactUs -> activity.avContactUsRequest()
            R.string.MenuAbout -> activity.openFragment(AboutFragment())
        }
    }
}
