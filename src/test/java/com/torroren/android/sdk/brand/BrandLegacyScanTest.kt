package com.torroren.android.sdk.brand

import android.Manifest
import android.app.Application
import android.hardware.Camera
import android.os.Looper
import android.widget.RelativeLayout
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.torroren.android.R
import com.torroren.android.core.branding.config.BrandingHolder
import com.torroren.android.core.branding.config.ScanSettings
import com.torroren.android.sdk.brand.scan.AvBrandMainActivity
import com.torroren.android.sdk.integration.dtos.AvAuthenticationResult
import com.torroren.android.sdk.integration.dtos.AvScanResult
import com.torroren.android.sdk.integration.views.result.AvResultFragment
import com.torroren.android.sdk.scan.legacy.ScanFragmentLegacy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import org.robolectric.util.ReflectionHelpers
import stubs.brand.LegacySessionServer
import stubs.server.StubServer

@RunWith(RobolectricTestRunner::class)
class BrandLegacyScanTest {
    @After fun reset() { BrandingHolder.scanSettings = ScanSettings(); StubServer.stop(); LegacySessionServer.stopUdp() }

    private fun until(condition: () -> Boolean): Boolean {
        repeat(300) { shadowOf(Looper.getMainLooper()).idle(); if (condition()) return true; Thread.sleep(50) }
        return false
    }

    /** A preview frame (NV21) showing [code] as a QR code. */
    private fun frame(code: String, width: Int, height: Int): ByteArray {
        val matrix = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, width, height)
        return ByteArray(width * height * 3 / 2) { if (it < width * height) (if (matrix[it % width, it / width]) 0 else -1).toByte() else -128 }
    }

    @Test
    fun listedCodeIsAuthenticUnlistedCounterfeitAndALostServerIsShownRequestsGoingByUdpElseHttps() {
        StubServer.start()
        LegacySessionServer.install()
        LegacySessionServer.installUdp()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        BrandingHolder.scanSettings = ScanSettings(legacyScanner = true)
        val main = Robolectric.buildActivity(AvBrandMainActivity::class.java).setup().get()
        fun top() = main.supportFragmentManager.findFragmentById(R.id.content_frame)

        fun scan(code: String): AvScanResult {
            assertTrue(until { ((top() as? ScanFragmentLegacy)?.view?.findViewById<RelativeLayout>(R.id.rlBracketPreview)?.childCount ?: 0) > 0 })
            val camera = ReflectionHelpers.getField<Camera>((top() as ScanFragmentLegacy).cameraControlLegacy, "camera")
            val size = camera.parameters.previewSize
            shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height))
            assertTrue(until { top() is AvResultFragment })
            @Suppress("DEPRECATION") return top()!!.requireArguments().getSerializable("scanResult") as AvScanResult
        }

        val authentic = scan("AUTHENTIC-0001")
        assertEquals(AvAuthenticationResult.AUTHENTIC, authentic.authenticationResult)
        assertEquals("AUTHENTIC-0001", authentic.codeRawText)
        assertEquals(LegacySessionServer.requests.first().getString("api_key"), "brand-app")
        assertEquals(setOf("UDP"), LegacySessionServer.requests.map { it.getString("transport") }.toSet())
        LegacySessionServer.stopUdp()
        main.avOpenScanFragment()
        assertEquals(AvAuthenticationResult.COUNTERFEIT, scan("FAKE-0001").authenticationResult)
        assertEquals("TCP", LegacySessionServer.requests.last { it.optString("code") == "FAKE-0001" }.getString("transport"))

        StubServer.stop()
        main.avOpenScanFragment()
        assertTrue(until { (top() as? ScanFragmentLegacy)?.requireView()?.findViewById<RelativeLayout>(R.id.rlBracketLoading)?.findViewById<android.view.View>(R.id.ivNoServerConnection) != null })
    }
}
