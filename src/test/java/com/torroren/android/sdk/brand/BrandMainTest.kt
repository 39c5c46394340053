package com.torroren.android.sdk.brand

import android.content.Context
import android.os.Looper
import android.widget.ListView
import android.widget.Switch
import androidx.drawerlayout.widget.DrawerLayout
import androidx.test.core.app.ApplicationProvider
import com.torroren.android.R
import com.torroren.android.core.app.common.preferences.NotificationPreferences
import com.torroren.android.sdk.brand.scan.AvBrandMainActivity
import com.torroren.android.sdk.brand.views.about.AboutFragment
import com.torroren.android.sdk.brand.views.settings.SettingsFragment
import com.torroren.android.sdk.brand.views.troubleshooting.TroubleshootingFragment
import com.torroren.android.sdk.integration.IAvFlowDelegate
import com.torroren.android.sdk.integration.dtos.AvAuthenticationResult
import com.torroren.android.sdk.integration.dtos.AvScanCampaignAction
import com.torroren.android.sdk.integration.dtos.AvScanResult
import com.torroren.android.sdk.integration.dtos.AvScanResultAction
import com.torroren.android.sdk.integration.views.campaign.AvCampaignFragment
import com.torroren.android.sdk.integration.views.result.AvResultErrorFragment
import com.torroren.android.sdk.integration.views.result.AvResultFragment
import com.torroren.android.sdk.integration.views.result.AvResultWebViewFragment
import com.torroren.android.sdk.integration.views.scan.AvScanFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BrandMainTest {
    private fun result(action: AvScanResultAction) = AvScanResult(true, "session-1", "SLID1", null, null, "code", AvAuthenticationResult.AUTHENTIC,
        null, action, "https://result.example/", AvScanCampaignAction.WEBSITE, "https://campaign.example/", null)

    @Test
    fun opensTheScanThenTheScreenOfEachResultErrorAndDrawerEntry() {
        val main = Robolectric.buildActivity(AvBrandMainActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        fun top() = main.supportFragmentManager.findFragmentById(R.id.content_frame)
        assertTrue(top() is AvScanFragment)

        main.avScanDidCompleteWithResult(result(AvScanResultAction.STATIC)); looper.idle()
        assertTrue(top() is AvResultFragment)
        main.avScanDidCompleteWithResult(result(AvScanResultAction.URL)); looper.idle()
        assertTrue(top() is AvResultWebViewFragment)
        main.avScanDidCompleteWithResult(result(AvScanResultAction.SKIP)); looper.idle()
        assertTrue(top() is AvCampaignFragment)
        main.avUnrecoverableError(IAvFlowDelegate.AvScanError.CAMERA_UNAVAILABLE, null); looper.idle()
        assertTrue(top() is AvResultErrorFragment)

        val drawer = main.findViewById<ListView>(R.id.lvDrawerMainMenu)
        fun open(title: Int): Any? {
            val position = (0 until drawer.adapter.count).first { (drawer.adapter.getItem(it) as com.torroren.android.sdk.brand.scan.drawer.DrawerMenuItem).title == title }
            val layout = main.findViewById<DrawerLayout>(R.id.dlMainMenu)
            layout.openDrawer(main.findViewById(R.id.rlLeftDrawerMain), false)
            drawer.performItemClick(drawer, position, position.toLong())
            layout.closeDrawer(main.findViewById(R.id.rlLeftDrawerMain), false) // the slide's end, which Robolectric does not animate
            looper.idleFor(Duration.ofSeconds(1))
            return top()
        }
        assertTrue(open(R.string.MenuAbout) is AboutFragment)
        assertTrue(open(R.string.HelpTroubleshooting) is TroubleshootingFragment)
        assertTrue(open(R.string.HelpContactUs) is com.torroren.android.sdk.brand.views.contact.ContactUsTemplateFragment_)
        assertTrue(open(R.string.MenuScanning) is AvScanFragment)
        val settings = open(R.string.MenuSettings) as SettingsFragment
        settings.requireView().findViewById<Switch>(R.id.switchSound).performClick()
        assertFalse(NotificationPreferences(ApplicationProvider.getApplicationContext<Context>()).isSoundEnabled())
        assertEquals(1, main.supportFragmentManager.fragments.count { it is SettingsFragment })
    }

    @Test
    fun eachTroubleshootingTopicOpensItsPageWithItsTexts() {
        val main = Robolectric.buildActivity(AvBrandMainActivity::class.java).setup().get()
        main.avGuideRequest()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        val topics = main.findViewById<ListView>(R.id.lvTroubleshooting)
        assertEquals(5, topics.adapter.count)
        topics.performItemClick(topics, 3, 3)
        looper.idle()
        val page = shadowOf(main.findViewById<android.webkit.WebView>(R.id.wvTroubleshooting)).lastLoadData.data
        assertTrue(page.contains("<h3>${main.getString(R.string.TroubleshootingText4Title2)}</h3>"))
        assertTrue(page.contains(main.getString(R.string.TroubleshootingText4Text1)))
        assertFalse(page.contains("TroubleshootingText"))
    }
}
