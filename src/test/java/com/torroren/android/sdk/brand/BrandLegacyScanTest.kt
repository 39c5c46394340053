package com.torroren.android.sdk.brand

import android.Manifest
import android.app.Application
import android.app.ProgressDialog
import android.content.DialogInterface
import android.hardware.Camera
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.torroren.android.R
import com.torroren.android.core.branding.config.BrandingHolder
import com.torroren.android.core.branding.config.ScanSettings
import com.torroren.android.sdk.base.ui.options.RecordingOptions
import com.torroren.android.sdk.brand.common.ui.views.recmodule.RecordingModuleHandler_
import com.torroren.android.sdk.brand.scan.AvBrandMainActivity
import com.torroren.android.sdk.brand.views.legacy.recording.RecordingModuleFragment
import com.torroren.android.sdk.brand.views.legacy.recording.RecordingModuleResultScanFragment
import com.torroren.android.sdk.brand.views.legacy.recording.helper.RecModuleItem
import com.torroren.android.sdk.common.ObjectSerializer
import com.torroren.android.sdk.integration.dtos.AvAuthenticationResult
import com.torroren.android.sdk.integration.dtos.AvScanResult
import com.torroren.android.sdk.integration.views.result.AvResultFragment
import com.torroren.android.sdk.scan.legacy.ScanFragmentLegacy
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.util.ReflectionHelpers
import stubs.brand.LegacySessionServer
import stubs.brand.RecordingServers
import stubs.server.StubServer
import java.io.File
import java.util.Timer
import java.util.zip.GZIPInputStream
import kotlin.concurrent.timerTask

@RunWith(RobolectricTestRunner::class)
class BrandLegacyScanTest {
    private var controller: ActivityController<AvBrandMainActivity>? = null

    /** Pausing the activity ends its scan (and the scan's retries on a lost server). */
    @After fun reset() { controller?.pause(); BrandingHolder.scanSettings = ScanSettings(); StubServer.stop(); LegacySessionServer.stopUdp() }

    private fun start() = Robolectric.buildActivity(AvBrandMainActivity::class.java).setup().also { controller = it }.get()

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
        val main = start()
        fun top() = main.supportFragmentManager.findFragmentById(R.id.content_frame)

        fun scan(code: String): AvScanResult {
            assertTrue(until { ((top() as? ScanFragmentLegacy)?.view?.findViewById<RelativeLayout>(R.id.rlBracketPreview)?.childCount ?: 0) > 0 })
            val camera = ReflectionHelpers.getField<Camera>((top() as ScanFragmentLegacy).cameraControlLegacy, "camera")
            val size = camera.parameters.previewSize
            shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height))
            assertTrue(until { top() is AvResultFragment })
            @Suppress("DEPRECATION") return top()!!.requireArguments().getSerializable("scanResult") as AvScanResult
        }

        assertTrue(until { ((top() as? ScanFragmentLegacy)?.view?.findViewById<RelativeLayout>(R.id.rlBracketPreview)?.childCount ?: 0) > 0 })
        fun flash() = ReflectionHelpers.getField<Camera>((top() as ScanFragmentLegacy).cameraControlLegacy, "camera").parameters.flashMode
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash())  // on at first, as the camera config says
        main.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).findViewById<View>(R.id.menu_action_torch_on_off).performClick()  // shown on the toolbar
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash())
        val authentic = scan("AUTHENTIC-0001")
        assertEquals(AvAuthenticationResult.AUTHENTIC, authentic.authenticationResult)
        assertEquals("AUTHENTIC-0001", authentic.codeRawText)
        assertEquals(LegacySessionServer.requests.first().getString("api_key"), "brand-app")
        assertEquals(setOf("UDP"), LegacySessionServer.requests.map { it.getString("transport") }.toSet())
        LegacySessionServer.stopUdp()
        main.avOpenScanFragment()
        assertEquals(AvAuthenticationResult.COUNTERFEIT, scan("FAKE-0001").authenticationResult)
        assertEquals("TCP", LegacySessionServer.requests.last { it.optString("code") == "FAKE-0001" }.getString("transport"))

        shadowOf(ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        StubServer.stop()
        main.avOpenScanFragment()
        assertTrue(until { (top() as? ScanFragmentLegacy)?.requireView()?.findViewById<RelativeLayout>(R.id.rlBracketLoading)?.findViewById<android.view.View>(R.id.ivNoServerConnection) != null })
        // offline, a second failure stops the first one's reconnection timer
        val first = ReflectionHelpers.getField<Timer>(top(), "networkReconnectionTimer")
        (top() as ScanFragmentLegacy).connectionFailure()
        assertThrows(IllegalStateException::class.java) { first.schedule(timerTask {}, 60_000) }
    }

    @Test
    fun recordedScansAreKeptListedDeletedAndUploadedWithConfirmation() {
        ReflectionHelpers.setStaticField(RecordingModuleHandler_::class.java, "instance_", null) // an earlier test's app's
        StubServer.start()
        LegacySessionServer.install()
        RecordingServers.install()
        val app = ApplicationProvider.getApplicationContext<Application>()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        app.getSharedPreferences("AvAppSharedPreferences", 0).edit().putInt("recordingMode", RecordingOptions.RecordingMode.IMMEDIATELY.index).commit()
        ShadowStatFs.registerStats(app.getExternalFilesDir(null)!!, 1_000_000, 1_000_000, 1_000_000)
        BrandingHolder.scanSettings = ScanSettings(legacyScanner = true)
        val main = start()
        fun top() = main.supportFragmentManager.findFragmentById(R.id.content_frame)
        fun click(id: Int) = top()!!.requireView().findViewById<View>(id).performClick()

        for (code in listOf("AUTHENTIC-0001", "FAKE-0001", "AUTHENTIC-0002")) {
            if (top() is RecordingModuleResultScanFragment) click(R.id.btnRescan)
            assertTrue(until { ((top() as? ScanFragmentLegacy)?.view?.findViewById<RelativeLayout>(R.id.rlBracketPreview)?.childCount ?: 0) > 0 })
            val camera = ReflectionHelpers.getField<Camera>((top() as ScanFragmentLegacy).cameraControlLegacy, "camera")
            val size = camera.parameters.previewSize
            shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height))
            assertTrue(until { top() is RecordingModuleResultScanFragment })
        }
        val recordings = app.getExternalFilesDir("recordings")!!
        @Suppress("UNCHECKED_CAST")
        fun kept() = ObjectSerializer.deserialize(File(recordings, "scan_data.info").readText()) as List<RecModuleItem>
        assertEquals(listOf("authentic scan", "non authentic scan", "authentic scan"), kept().map { it.authentic })
        val pack = File(kept()[2].storagePath, "sequence.spk").readBytes()

        click(R.id.btnUpload)
        assertTrue(until { top() is RecordingModuleFragment })
        val list = top()!!.requireView().findViewById<ListView>(R.id.lvRecUpload)
        fun row(position: Int) = list.adapter.getView(position, null, list)
        assertEquals(listOf("authentic scan", "non authentic scan", "authentic scan"), (0..2).map { row(it).findViewById<TextView>(R.id.tvRecAuthentic).text })

        row(1).findViewById<CheckBox>(R.id.cbRecItem).performClick()
        click(R.id.btnModuleDelete)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(0, 2), kept().map { it.recModuleId })
        assertFalse(File(recordings, "1").exists())

        row(1).findViewById<CheckBox>(R.id.cbRecItem).performClick()
        click(R.id.btnModuleUpload)
        assertTrue(until { RecordingServers.confirmations.isNotEmpty() && list.adapter.count == 1 })
        assertEquals(listOf(0), kept().map { it.recModuleId })
        assertArrayEquals(pack, GZIPInputStream(RecordingServers.uploads.getValue("1").bytes.toByteArray().inputStream()).readBytes())
        assertEquals(100, (ShadowDialog.getLatestDialog() as ProgressDialog).progress)
        assertEquals("OK", RecordingServers.confirmations.single().getString("status"))
        assertEquals(StubServer.start() + "tus/1", app.getSharedPreferences("tus", 0).all.values.single())
    }
}
