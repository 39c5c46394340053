package com.torroren.android.sdk.integration

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import androidx.test.core.app.ApplicationProvider
import com.torroren.android.sdk.scan.ScanRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AvScanActivityTest {
    private val context: Application = ApplicationProvider.getApplicationContext()

    private fun scan(apiKey: String, code: String? = null): AvScanActivity {
        val intent = Intent(context, AvScanActivity::class.java)
        AvScanConfigIntent(intent).init(apiKey = apiKey, isGeoLocationEnabled = false)
        AvBrandingIntent(intent).init(primaryColor = 0xFF112233.toInt())
        val run = ScanRun(start = { Robolectric.buildActivity(AvScanActivity::class.java, intent).setup().get() }).surfaceCreated()
        if (code != null) {
            assertTrue(run.ready())
            run.frame(code)
        }
        assertTrue(run.until { run.activity.isFinishing })
        return run.activity as AvScanActivity
    }

    @Test
    fun returnsTheResultTheErrorOrTheCampaignRequest() {
        val done = shadowOf(scan("clientkey:YOUR_CLIENT_KEY", "AUTHENTIC-0001"))
        assertEquals(Activity.RESULT_OK, done.resultCode)
        val result = AvScanResultIntent(done.resultIntent).mapFromIntent()!!
        assertEquals(AvAuthenticationResult.AUTHENTIC, result.authenticationResult)
        assertEquals("AUTHENTIC-0001", result.codeRawText)

        val failed = shadowOf(scan("clientkey:UNKNOWN"))
        assertEquals(Activity.RESULT_CANCELED, failed.resultCode)
        assertEquals(AvScanError.INVALID_API_KEY, AvScanErrorResultIntent(failed.resultIntent).mapFromIntent().scanError)

        val intent = Intent(context, AvScanActivity::class.java)
        AvScanConfigIntent(intent).init(apiKey = "k", isCampaignFlowEnabled = true)
        val activity = Robolectric.buildActivity(AvScanActivity::class.java, intent).create().get()
        activity.avIncidentRequest(listOf(AvIncidentSection.EMAIL))
        assertEquals(AV_ACTIVITY_RESULT_CAMPAIGN, shadowOf(activity).resultCode)
        val request = AvCampaignResultIntent(shadowOf(activity).resultIntent).mapFromIntent()
        assertEquals(AvCampaignRequestType.AV_INCIDENT_REQUEST, request.campaignRequestType)
        assertEquals(listOf(AvIncidentSection.EMAIL), request.incidentSections)
    }

    @Test
    fun configAndBrandingSetInTheIntentAreReadBack() {
        val intent = Intent(context, AvScanActivity::class.java)
        AvScanConfigIntent(intent).init(
            apiKey = "key", endpoints = listOf("avas/eu/"), isCampaignFlowEnabled = true, appStoreURL = "https://store.example/app",
            attestationMode = AvScanConfig.AvAttestationMode.CMS, scanDesign = AvScanConfig.AvScanDesign.CHEQUE_CARD, locale = Locale.GERMAN,
        )
        val logo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        AvBrandingIntent(intent).init(primaryColor = 0xFF112233.toInt(), scanLogo = logo)
        val activity = Robolectric.buildActivity(AvScanActivity::class.java, intent).create().get()
        with(activity.scanConfig) {
            assertEquals("key", apiKey())
            assertEquals(listOf("avas/eu/"), endpoints())
            assertTrue(isCampaignFlowEnabled())
            assertEquals("https://store.example/app", appStoreURL())
            assertEquals(AvScanConfig.AvAttestationMode.CMS, attestationMode())
            assertEquals(AvScanConfig.AvScanDesign.CHEQUE_CARD, scanDesign(activity))
            assertEquals(Locale.GERMAN, localeConfig().locale())
            assertEquals(Locale.GERMAN, activity.resources.configuration.locales[0])
            assertTrue(isGeoLocationEnabled())
            assertEquals(AvScanConfig.AvLabelLayout.GENERIC, labelLayout())
            assertNull(attestationCert())
        }
        with(activity.branding) {
            assertEquals(0xFF112233.toInt(), universalPrimary(activity))
            assertEquals(AvBranding.adjustBrightness(0xFF112233.toInt(), 0.32f), universalPrimaryDark(activity))
            assertEquals(logo, (scanLogo(activity) as BitmapDrawable).bitmap)
        }
    }

    @Test
    fun compatibilityFollowsTheCamera() {
        assertEquals(AvCompatibility.CompatibilityLevel.LIMITED, AvCompatibility.isDeviceCompatible(context))
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        assertEquals(AvCompatibility.CompatibilityLevel.INCOMPATIBLE, AvCompatibility.isDeviceCompatible(context))
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK)
        shadowOf(camera).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)
        shadowOf(context.getSystemService(Context.CAMERA_SERVICE) as CameraManager).addCamera("0", camera)
        assertEquals(AvCompatibility.CompatibilityLevel.FULL, AvCompatibility.isDeviceCompatible(context))
    }
}
