package com.torroren.android.sdk.scan

import com.torroren.android.sdk.integration.AvAuthenticationResult
import com.torroren.android.sdk.integration.AvCodeRawType
import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.util.Size
import androidx.test.core.app.ApplicationProvider
import app.camera.CameraController
import android.location.Location
import android.location.LocationManager
import com.torroren.android.sdk.integration.AvScanError
import com.torroren.android.sdk.integration.fragments.AvResultErrorFragment
import stubs.sdk.AvasServer
import stubs.server.StubServer
import android.os.VibratorManager
import android.view.Surface
import android.view.View
import app.scan.overlay.ScanAnimationOverlay
import app.scan.ui.BracketScanView
import display.DisplayRotation
import com.torroren.android.sdk.R
import com.torroren.android.sdk.integration.AvScanConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDisplay
import org.robolectric.shadows.StreamConfigurationMapBuilder
import org.robolectric.shadows.ShadowMediaPlayer
import sound.ScanSoundPlayer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import scan.bridge.ScanSessionBridge

@RunWith(RobolectricTestRunner::class)
class ScanFragmentTest {
    private fun scan(code: String?, config: AvScanConfig = ScanRun.config()): ScanRun {
        val run = ScanRun(config).surfaceCreated()
        shadowOf(run.controller.camera!!.parameters).setSupportedFlashModes("off", "torch")
        val session = { run.fragment.scanSession as ScanSessionBridge? }
        assertTrue(run.until { session()?.framesRemaining?.get() == 1 && run.fragment.viewport != null })
        run.frame(code)
        return run
    }

    @Test
    fun aListedCodeIsAuthenticAnUnlistedOneIsNot() {
        val run = scan("AUTHENTIC-0001")
        assertTrue(run.until { run.host.results.isNotEmpty() })
        run.host.results.single().let {
            assertEquals(AvAuthenticationResult.AUTHENTIC, it.authenticationResult)
            assertTrue(it.isAuthentic)
            assertEquals("AUTHENTIC-0001", it.codeRawText)
            assertEquals(AvCodeRawType.QR, it.codeRawType)
        }
        val other = scan("FAKE-0001")
        assertTrue(other.until { other.host.results.isNotEmpty() })
        assertEquals(AvAuthenticationResult.COUNTERFEIT, other.host.results.single().authenticationResult)
    }

    @Test
    @Config(shadows = [Camera2Frame::class])
    fun theDeviceConfigChoosesCamera2WhoseFramesEndInAResult() {
        ShadowBuild.setModel("Pixel 3")
        ShadowBuild.setManufacturer("Google")
        val camera = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(camera).set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK)
        shadowOf(camera).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
        shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
            StreamConfigurationMapBuilder.newBuilder().addOutputSize(ImageFormat.YUV_420_888, Size(640, 360)).build())
        shadowOf(ApplicationProvider.getApplicationContext<Context>().getSystemService(CameraManager::class.java)).addCamera("0", camera)
        val run = ScanRun().surfaceCreated()
        val camera2 = run.fragment.camera.control as CameraController
        assertTrue(run.ready() && run.until { camera2.captureSession != null })
        run.frame("AUTHENTIC-0001")
        assertTrue(run.until { run.host.results.isNotEmpty() })
        assertEquals("AUTHENTIC-0001", run.host.results.single().codeRawText)
    }

    @Test
    fun aFrameWithoutACodeKeepsScanningAndSwitchesTheTorch() {
        val run = ScanRun().surfaceCreated()
        shadowOf(run.controller.camera!!.parameters).setSupportedFlashModes("off", "torch")
        assertTrue(run.ready())
        assertTrue(run.until { run.controller.camera!!.parameters.flashMode == "torch" })
        run.frame(null)
        val session = run.fragment.scanSession as ScanSessionBridge
        assertTrue(run.until { session.framesRemaining.get() == 1 })
        assertTrue(run.host.results.isEmpty())
        // the bright, empty picture switched the torch off
        assertEquals("off", run.controller.camera!!.parameters.flashMode)
    }

    @Test
    fun torchSoundVibrationAndDesignFollowTheSettings() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(600_000, 0) }
        val quiet = scan("AUTHENTIC-0002", ScanRun.config(feedback = false, design = AvScanConfig.AvScanDesign.CHEQUE_CARD))
        assertTrue(quiet.until { quiet.host.results.isNotEmpty() })
        val vibrator = (quiet.host.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager).defaultVibrator
        assertEquals(null, ScanSoundPlayer.mediaPlayer)
        assertEquals(0L, shadowOf(vibrator).milliseconds)
        assertTrue(quiet.fragment.viewfinder is ScanAnimationOverlay)
        assertEquals(View.GONE, quiet.fragment.requireView().findViewById<View>(R.id.top_instructions_layout).visibility)

        val run = scan("AUTHENTIC-0002")
        assertTrue(run.until { run.host.results.isNotEmpty() })
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(ScanSoundPlayer.mediaPlayer).state)
        assertEquals(250L, shadowOf(vibrator).milliseconds)
        assertTrue(run.fragment.viewfinder is BracketScanView)
        // the result stopped the frame's dashes: a later draw doesn't start them again
        val frame = (run.fragment.viewfinder as BracketScanView).dashedFrame!!
        frame.draw(Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)))
        assertFalse(frame.dashAnimator.isRunning)
        assertEquals(View.VISIBLE, run.fragment.requireView().findViewById<View>(R.id.top_instructions_layout).visibility)
    }

    @Test
    @Config(qualifiers = "w800dp-h360dp-land")
    fun atTheThirdQuarterTurnPreviewFocusAreaAndCutoutAreLaidOutForLandscape() {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270)
        val run = ScanRun().surfaceCreated()
        val preview = run.controller.view!!.layoutParams
        assertTrue(preview.width > preview.height)
        run.controller.autoFocus!!.let { assertTrue(it.focusWidth < it.focusHeight) }
        assertTrue(run.fragment.viewfinder.cutoutSize <= DisplayRotation.getScreenHeight(run.activity))
    }
}

@RunWith(RobolectricTestRunner::class)
class ScanErrorsAndLocationTest {
    @Test
    fun aRejectedKeyOpensTheErrorScreenALostConnectionReconnects() {
        val rejected = ScanRun(ScanRun.config(apiKey = "", campaignFlow = true)).surfaceCreated()
        assertTrue(rejected.until { rejected.host.errors.isNotEmpty() })
        assertEquals(AvScanError.INVALID_API_KEY, rejected.host.errors.single().scanError)
        assertTrue(rejected.host.supportFragmentManager.fragments.any { it is AvResultErrorFragment })

        val run = ScanRun().surfaceCreated()
        assertTrue(run.until { run.fragment.viewport != null && (run.fragment.scanSession as ScanSessionBridge?)?.framesRemaining?.get() == 1 })
        StubServer.stop()
        run.frame("AUTHENTIC-0001")
        assertTrue(run.until { run.fragment.scanSession == null })
        StubServer.start()
        assertTrue(run.until { run.fragment.scanSession != null })
        assertTrue(run.host.results.isEmpty())
    }

    @Test
    fun withGeolocationALocationFixReachesTheSession() {
        val run = ScanRun(ScanRun.config(location = true), arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)).surfaceCreated()
        assertTrue(run.until { (run.fragment.scanSession as ScanSessionBridge?)?.framesRemaining?.get() == 1 })
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 47.37; longitude = 8.54 }
        shadowOf(run.host.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        assertTrue(run.until { AvasServer.locations.any { it.getDouble("latitude") == 47.37 && it.getString("source") == "GPS" } })
    }
}
