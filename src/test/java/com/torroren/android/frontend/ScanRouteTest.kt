package com.torroren.android.frontend

import android.content.Context
import android.view.WindowManager
import android.widget.TextView
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.torroren.android.sdk.campaign.IncidentReportBridge
import com.torroren.android.sdk.campaign.SdkBridge
import com.torroren.android.sdk.commons.ui.webview.AdvancedWebView
import com.torroren.android.sdk.integration.AvScanResult
import com.torroren.android.sdk.integration.fragments.AvCampaignFragment
import com.torroren.android.sdk.integration.fragments.AvResultFragment
import com.torroren.android.sdk.integration.fragments.AvResultWebViewFragment
import com.torroren.android.sdk.integration.fragments.AvScanFragment
import com.torroren.android.sdk.scan.ScanFragment
import com.torroren.android.sdk.scan.ScanRun
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.StubServer
import java.time.Duration

/** The app's scan route: a scan through the SDK to the app and the SDK's result screens, whose requests open the app's screens. */
@RunWith(RobolectricTestRunner::class)
class ScanRouteTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    private inline fun <reified T> ScanRun.screen() = activity.supportFragmentManager.fragments.filterIsInstance<T>().singleOrNull()

    private val apps = mutableListOf<ActivityController<MainActivityOverride>>()

    /** Edits the app's settings off the main thread while its looper runs: the app's own edits queued before it run on that looper. */
    private fun settings(edit: (MutablePreferences) -> Unit) {
        val write = CoroutineScope(Dispatchers.IO).async { context.dataStore.edit(edit) }
        repeat(1_000) { if (!write.isCompleted) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)).also { Thread.sleep(10) } }
        assertTrue(write.isCompleted)
    }

    @Before fun onboarded() = settings {
        it[booleanPreferencesKey("onboardingCompleted")] = true
        it[booleanPreferencesKey("locationEnabled")] = false
        it[stringPreferencesKey("walletAddress")] = "0xA11CE"
    }

    // closing the app ends its scan and cancels its pending settings writes; the last edit lets them finish before the next test
    @After fun stop() {
        apps.forEach { it.close() }
        settings { it.clear() }
        StubServer.stop()
    }

    /** Starts the app and shows its scanner a frame with [code], until the SDK opens its result screen [T]. */
    private inline fun <reified T : Fragment> scan(code: String): ScanRun {
        val run = ScanRun(start = {
            Robolectric.buildActivity(MainActivityOverride::class.java).setup().also { apps += it }.get().also { app ->
                compose.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); app.supportFragmentManager.fragments.any { it is ScanFragment } }
            }
        }).surfaceCreated()
        assertTrue(shown("Acme Scan") && run.ready())
        run.frame(code)
        assertTrue(run.until { run.screen<T>() != null })
        return run
    }

    @Test
    fun aListedCodeReachesTheAppAuthenticWithTheWalletOnItsCampaignAnUnlistedOneNot() {
        for ((code, text) in listOf("AUTHENTIC-0001" to "Authentic product", "FAKE-0002" to "Not authentic")) {
            val run = scan<AvResultFragment>(code)
            val screen = run.screen<AvResultFragment>()!!
            val result = screen.requireArguments().getParcelable<AvScanResult>("scanResult")!!
            assertEquals(code to code.startsWith("AUTHENTIC"), result.codeRawText to result.isAuthentic)
            assertTrue(result.campaignUrl!!.endsWith("/avas/campaign/$code?av_beneficiary=0xA11CE"))
            assertEquals(text, screen.requireView().findViewById<TextView>(R.id.text_primary).text.toString())
            assertTrue(run.until { !shown("Acme Scan") })
        }
    }

    @Test
    fun aWebCodeOfTheRegistryOpensTheWebResultScreenOnItsPage() {
        val web = scan<AvResultWebViewFragment>("WEB-0001").screen<AvResultWebViewFragment>()!!.requireView().findViewById<AdvancedWebView>(R.id.web_view)
        assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/avas/result/WEB-0001"))
    }

    @Test
    fun theCampaignPagesIncidentAndContactCallsOpenTheAppsForm() {
        for (call in listOf<(AdvancedWebView) -> Unit>(
            { (shadowOf(it).getJavascriptInterface("avIncidentReport") as IncidentReportBridge).performClick() },
            { (shadowOf(it).getJavascriptInterface("TorroRenSDK") as SdkBridge).dismissAndContactUs() },
        )) {
            val run = scan<AvResultFragment>("AUTHENTIC-0002")
            run.idle(4_000) // an authentic result goes on to its campaign page
            call(run.screen<AvCampaignFragment>()!!.requireView().findViewById(R.id.web_view))
            assertTrue(run.until { shown("Incident Report") && shown("Submit") })
        }
    }

    @Test
    fun backOnTheCampaignPageWithoutHistoryReturnsToTheScanWhichKeepsTheScreenOn() {
        val run = scan<AvResultFragment>("AUTHENTIC-0002")
        run.idle(4_000) // an authentic result goes on to its campaign page
        assertTrue(run.until { run.screen<AvCampaignFragment>()?.view != null })
        run.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(run.until { run.screen<AvScanFragment>()?.isResumed == true && run.screen<AvCampaignFragment>() == null })
        assertTrue(!run.activity.isFinishing)
        assertTrue(run.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
    }
}
