package com.torroren.android.sdk.scan

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.torroren.android.sdk.R
import com.torroren.android.sdk.integration.AvBranding
import com.torroren.android.sdk.integration.AvBrandingIntent
import com.torroren.android.sdk.integration.AvScanConfigIntent
import com.torroren.android.sdk.integration.IAvFlowDelegate
import com.torroren.android.sdk.integration.IAvScanDelegate
import com.torroren.android.sdk.integration.dtos.AvAuthenticationResult
import com.torroren.android.sdk.integration.dtos.AvScanErrorResult
import com.torroren.android.sdk.integration.dtos.AvScanResult
import com.torroren.android.sdk.integration.views.scan.AvScanFragment
import com.torroren.android.sdk.scan.legacy.ScanActivityLegacy
import com.torroren.android.sdk.scan.legacy.ScanFragmentLegacy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.server.StubServer
import java.net.URL
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {
    /** An integrating app's scan activity: ScanActivity with the scan delegate its fragment asks for. */
    class App : ScanActivity(), IAvScanDelegate {
        val results = mutableListOf<AvScanResult>()
        override fun onCreate(savedInstanceState: Bundle?) { setTheme(R.style.Theme_App_NoActionBar); super.onCreate(savedInstanceState) }
        override fun avScanDidCompleteWithResult(avScanResult: AvScanResult) { results += avScanResult }
        override fun avUnrecoverableError(avScanErrorResult: AvScanErrorResult) {}
    }

    class LegacyApp : ScanActivityLegacy(), IAvFlowDelegate {
        override fun onCreate(savedInstanceState: Bundle?) { setTheme(R.style.Theme_App_NoActionBar); super.onCreate(savedInstanceState) }
        override fun avScanDidCompleteWithResult(scanResult: AvScanResult) {}
        override fun avUnrecoverableError(scanError: IAvFlowDelegate.AvScanError, errorUrl: URL?) {}
    }

    private fun intent(activity: Class<*>) = Intent(ApplicationProvider.getApplicationContext(), activity).also {
        AvScanConfigIntent(it).init(apiKey = "clientkey:YOUR_CLIENT_KEY", isCampaignFlowEnabled = false, locale = Locale.GERMAN)
        AvBrandingIntent(it).init(primaryColor = 0xFF112233.toInt())
    }

    @After fun stop() = StubServer.stop()

    @Test
    fun opensTheScanWithTheIntentsConfigAndBrandingAndScansToAResult() {
        val run = ScanRun(permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION), start = { Robolectric.buildActivity(App::class.java, intent(App::class.java)).setup().get() }).surfaceCreated()
        val app = run.activity as App
        assertTrue(run.fragment is AvScanFragment)
        assertEquals(0xFF112233.toInt(), run.fragment.requireArguments().getParcelable<AvBranding>(ScanFragment.BRANDING)!!.universalPrimary(app))
        assertEquals(AvBranding.adjustBrightness(0xFF112233.toInt(), 0.32f), app.window.statusBarColor)
        assertTrue(run.ready())
        run.frame("AUTHENTIC-0001")
        assertTrue(run.until { app.results.isNotEmpty() })
        assertEquals(AvAuthenticationResult.AUTHENTIC, app.results.single().authenticationResult)
        assertEquals("AUTHENTIC-0001", app.results.single().codeRawText)
    }

    @Test
    fun legacyOpensTheLegacyScan() {
        StubServer.start()
        val app = Robolectric.buildActivity(LegacyApp::class.java, intent(LegacyApp::class.java)).setup().get()
        val scan = app.supportFragmentManager.findFragmentById(R.id.fragment_container) as ScanFragmentLegacy
        assertEquals("clientkey:YOUR_CLIENT_KEY", scan.scanConfig.apiKey())
        assertEquals(Locale.GERMAN, app.resources.configuration.locales[0])
    }
}
