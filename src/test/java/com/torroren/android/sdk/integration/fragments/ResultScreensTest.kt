package com.torroren.android.sdk.integration.fragments

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torroren.android.sdk.R
import com.torroren.android.sdk.campaign.CampaignActivity_
import com.torroren.android.sdk.campaign.SdkBridge
import com.torroren.android.sdk.commons.ui.webview.AdvancedWebView
import com.torroren.android.sdk.integration.AvAuthenticationResult
import com.torroren.android.sdk.integration.AvBranding
import com.torroren.android.sdk.integration.AvScanCampaignAction
import com.torroren.android.sdk.integration.AvScanError
import com.torroren.android.sdk.integration.AvScanResult
import com.torroren.android.sdk.integration.AvScanResultAction
import com.torroren.android.sdk.integration.AvScanResultIntent.AvScanResultIntentKeys
import com.torroren.android.sdk.result.ResultActivity_
import com.torroren.android.sdk.scan.ScanRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ResultScreensTest {
    private fun result(action: AvScanResultAction, resultUrl: String? = null, campaign: AvScanCampaignAction = AvScanCampaignAction.UNDEFINED, campaignUrl: String? = null) =
        AvScanResult(true, "session", "SLID", null, null, null, AvAuthenticationResult.AUTHENTIC, null, action, resultUrl, campaign, campaignUrl, null)

    private fun ScanRun.open(fragment: Fragment): View? {
        this.fragment.openFragment(fragment)
        host.supportFragmentManager.executePendingTransactions()
        idle()
        return fragment.view
    }

    private fun ScanRun.current() = host.supportFragmentManager.findFragmentById(R.id.camera_container)

    @Test
    fun aScanResultOpensTheStaticResultScreenAuthenticOrCounterfeit() {
        for ((code, text) in listOf("AUTHENTIC-0001" to "Authentic product", "FAKE-0002" to "Not authentic")) {
            val run = ScanRun(ScanRun.config(campaignFlow = true)).surfaceCreated()
            run.until { run.fragment.viewport != null && run.fragment.scanSession != null }
            run.until { (run.fragment.scanSession as scan.bridge.ScanSessionBridge).framesRemaining.get() == 1 }
            run.frame(code)
            assertTrue(run.until { run.current() is AvResultFragment })
            assertEquals(text, run.current()!!.requireView().findViewById<TextView>(R.id.text_primary).text.toString())
            // a counterfeit's centre button asks the app for its guide
            run.current()!!.requireView().findViewById<Button>(R.id.button_center).takeIf { it.visibility == View.VISIBLE }?.performClick()
            assertEquals(if (code.startsWith("AUTHENTIC")) listOf() else listOf("guide"), run.host.requests)
        }
    }

    @Test
    fun aResultUrlOpensInTheWebResultAStoreLinkOutside() {
        val run = ScanRun()
        val view = run.open(AvResultWebViewFragment.newInstance(AvBranding(), result(AvScanResultAction.URL, "http://127.0.0.1/result")))
        assertEquals("http://127.0.0.1/result", shadowOf(view!!.findViewById<AdvancedWebView>(R.id.web_view)).lastLoadedUrl)
        // once the page has loaded, its links stay in the page on its own site and open outside on another
        val web = view.findViewById<AdvancedWebView>(R.id.web_view)
        shadowOf(web).webViewClient.onPageFinished(web, "http://127.0.0.1/result")
        assertFalse(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "http://127.0.0.1/details"))
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, "https://example.com/"))
        assertEquals("https://example.com/", shadowOf(run.host).nextStartedActivity.dataString)
        val store = "https://play.google.com/store/apps/details?id=x"
        run.open(AvResultWebViewFragment.newInstance(AvBranding(), result(AvScanResultAction.URL, store)))
        assertEquals(Intent(Intent.ACTION_VIEW).action to store, shadowOf(run.host).nextStartedActivity.let { it.action to it.dataString })
    }

    @Test
    fun theCampaignPageNavigatesAndItsJavaScriptReachesTheDelegate() {
        val run = ScanRun()
        val view = run.open(AvCampaignFragment.newInstance(AvBranding(), result(AvScanResultAction.SKIP, null, AvScanCampaignAction.WEBSITE, "http://127.0.0.1/campaign")))
        val web = shadowOf(view!!.findViewById<AdvancedWebView>(R.id.web_view))
        assertEquals("http://127.0.0.1/campaign", web.lastLoadedUrl)
        web.setCanGoBack(true)
        view.findViewById<Button>(R.id.fourth_button).performClick()
        assertEquals(1, web.reloadInvocations)
        view.findViewById<Button>(R.id.first_button).performClick()
        assertEquals(1, web.goBackInvocations)
        (web.getJavascriptInterface("TorroRenSDK") as SdkBridge).dismissAndContactUs()
        run.idle()
        assertEquals(listOf("contact"), run.host.requests)
        view.findViewById<Button>(R.id.third_button).performClick()
        run.idle()
        assertTrue(run.current() is AvScanFragment)
    }

    @Test
    fun theErrorScreenGoesBackToScanning() {
        val run = ScanRun(ScanRun.config(campaignFlow = true))
        val view = run.open(AvResultErrorFragment.newInstance(AvBranding(), ScanRun.config(), AvScanError.UNKNOWN))!!
        assertEquals("Scan failed", view.findViewById<TextView>(R.id.text_primary).text.toString())
        view.findViewById<Button>(R.id.button_help).performClick()
        run.idle()
        assertTrue(run.current() is AvScanFragment)
    }

    private fun <T : Activity> oldestApiScreen(screen: Class<T>, key: AvScanResultIntentKeys, url: String): AdvancedWebView =
        Robolectric.buildActivity(screen, Intent(RuntimeEnvironment.getApplication(), screen).also { key.put(it, url) })
            .setup().get().findViewById(R.id.advancedWebView)

    @Test
    fun theOldestApiCampaignScreenShowsItsPage() {
        val web = oldestApiScreen(CampaignActivity_::class.java, AvScanResultIntentKeys.CAMPAIGN_URL, "http://127.0.0.1/campaign")
        assertEquals("http://127.0.0.1/campaign", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun theOldestApiResultScreenClosesAfterItsPageUnlessTouched() {
        for (touched in listOf(false, true)) {
            val web = oldestApiScreen(ResultActivity_::class.java, AvScanResultIntentKeys.RESULT_URL, "http://127.0.0.1/result")
            assertEquals("http://127.0.0.1/result", shadowOf(web).lastLoadedUrl)
            if (touched) web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            shadowOf(web).webViewClient.onPageFinished(web, "http://127.0.0.1/result")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400))
            assertFalse((web.context as Activity).isFinishing)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            assertEquals(!touched, (web.context as Activity).isFinishing)
        }
    }
}
