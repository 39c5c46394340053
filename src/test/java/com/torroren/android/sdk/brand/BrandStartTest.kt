package com.torroren.android.sdk.brand

import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.preference.PreferenceManager
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.torroren.android.R
import com.torroren.android.core.app.common.preferences.NotificationPreferences
import com.torroren.android.sdk.brand.scan.AvBrandMainActivity
import com.torroren.android.sdk.brand.views.StartActivity
import com.torroren.android.sdk.brand.views.browser.WebViewTemplateFragment
import com.torroren.android.sdk.brand.views.license.LicenseTemplateActivity_
import com.torroren.android.sdk.brand.views.splash.SplashFragment
import com.torroren.android.sdk.brand.views.tutorial.TutorialStartTemplateActivity_
import com.torroren.android.sdk.commons.settings.AvSdkSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BrandStartTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = NotificationPreferences(context)

    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun next(activity: android.app.Activity) = shadowOf(activity).nextStartedActivity

    @Test
    fun firstStartShowsTheLicenceWhoseAnswersAndPagesWork() {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val licenceIntent = next(start)
        assertEquals(LicenseTemplateActivity_::class.java.name, licenceIntent.component!!.className)
        val licence = Robolectric.buildActivity(LicenseTemplateActivity_::class.java, licenceIntent).setup().get()
        idle()

        licence.findViewById<Button>(R.id.btnDisagree).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<Button>(R.id.btnPp)!!.performClick()
        idle()
        val page = licence.supportFragmentManager.findFragmentById(R.id.license_content) as WebViewTemplateFragment
        assertEquals("file:///android_asset/pp_en.html", page.requireArguments().getString(WebViewTemplateFragment.URL_BUNDLE_NAME))
        licence.onBackPressed()
        idle()
        assertEquals(0L, prefs.getEulaAcceptedDate())

        licence.findViewById<Button>(R.id.btnEulaAndTos).performClick()
        idle()
        val agreement = licence.supportFragmentManager.findFragmentById(R.id.license_content) as WebViewTemplateFragment
        assertEquals("file:///android_asset/eula_tos_en.html", agreement.requireArguments().getString(WebViewTemplateFragment.URL_BUNDLE_NAME))
        licence.onBackPressed()
        idle()

        licence.findViewById<Button>(R.id.btnAgree).performClick()
        assertTrue(prefs.getEulaAcceptedDate() > 0)
        assertEquals(StartActivity::class.java.name, next(licence).component!!.className)
    }

    @Test
    fun tutorialOnceThenSplashOpensTheMainScreen() {
        prefs.setEulaAcceptedDate(1)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val tutorialIntent = next(start)
        assertEquals(TutorialStartTemplateActivity_::class.java.name, tutorialIntent.component!!.className)
        val tutorial = Robolectric.buildActivity(TutorialStartTemplateActivity_::class.java, tutorialIntent).setup().get()
        idle()
        tutorial.findViewById<Button>(R.id.btnContinue).performClick()
        assertFalse(prefs.isFirstTime())
        assertEquals(StartActivity::class.java.name, next(tutorial).component!!.className)

        shadowOf(context.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        val again = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        idle()
        assertTrue(again.supportFragmentManager.findFragmentById(R.id.start_content) is SplashFragment)
        val question = ShadowDialog.getLatestDialog() as AlertDialog
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(prefs.isNotificationDialogDismissed())
        idle(2)
        assertEquals(AvBrandMainActivity::class.java.name, next(again).component!!.className)
    }

    @Test
    fun preferencesOfOlderInstallsAreMigrated() {
        context.getSharedPreferences("SDKPreferences", Context.MODE_PRIVATE).edit()
            .putInt("migrationRevision", 2).putLong("eulaAcceptedDate", 5).putBoolean("isFirstTime", false)
            .putBoolean("isSoundOn", false).putString("installId", "install-1").apply()
        Robolectric.buildActivity(StartActivity::class.java).setup()
        assertEquals(5L, prefs.getEulaAcceptedDate())
        assertFalse(prefs.isSoundEnabled())
        assertEquals("install-1", AvSdkSettings(context).recentInstallId)
        assertTrue(context.getSharedPreferences("SDKPreferences", Context.MODE_PRIVATE).all.isEmpty())
        assertEquals(3, prefs.getMigrationRevision())

        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("pushToken", "token-1").putString("sessionEndpointsV10", "x").apply()
        context.getSharedPreferences(AvSdkSettings.SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putString("endpointsV10", "https://a/,https://b/").apply()
        Robolectric.buildActivity(StartActivity::class.java).setup()
        assertEquals("token-1", prefs.getPushToken())
        assertEquals(listOf("https://a/", "https://b/"), AvSdkSettings(context).avasEndpointsV10.sorted())
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).all.isEmpty())

        prefs.setMigrationRevision(2)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        assertEquals(0L, prefs.getEulaAcceptedDate())
        assertEquals(LicenseTemplateActivity_::class.java.name, next(start).component!!.className)
    }
}
