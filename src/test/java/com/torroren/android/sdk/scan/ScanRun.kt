package com.torroren.android.sdk.scan

import android.Manifest
import android.app.Application
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.media.Image
import android.os.Bundle
import android.os.Looper
import android.view.SurfaceView
import android.view.TextureView
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import scan.bridge.ScanSessionBridge
import androidx.test.core.app.ApplicationProvider
import app.camera.CameraController
import camera1.Camera1ApiController
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.torroren.android.sdk.R
import com.torroren.android.sdk.integration.AvBranding
import com.torroren.android.sdk.integration.AvCampaignDelegate
import com.torroren.android.sdk.integration.AvIncidentSection
import com.torroren.android.sdk.integration.AvScanConfig
import com.torroren.android.sdk.integration.AvScanDelegate
import com.torroren.android.sdk.integration.AvScanErrorResult
import com.torroren.android.sdk.integration.AvScanResult
import com.torroren.android.sdk.integration.fragments.AvScanFragment
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowImageReader
import stubs.server.StubServer
import java.nio.ByteBuffer
import java.time.Duration

/** A scan in a host activity, with the device's camera and the stand-in cloud, fed frames the test makes. */
class ScanRun(
    config: AvScanConfig = ScanRun.config(), permissions: Array<String> = arrayOf(Manifest.permission.CAMERA),
    start: (() -> FragmentActivity)? = null,
) {
    class Host : AppCompatActivity(), AvScanDelegate, AvCampaignDelegate {
        val results = mutableListOf<AvScanResult>()
        val errors = mutableListOf<AvScanErrorResult>()
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.camera_container })
        }
        override fun avScanDidCompleteWithResult(avScanResult: AvScanResult) { results += avScanResult }
        override fun avUnrecoverableError(avScanErrorResult: AvScanErrorResult) { errors += avScanErrorResult }
        val requests = mutableListOf<String>()
        override fun avGuideRequest() { requests += "guide" }
        override fun avIncidentRequest(incidentSections: List<AvIncidentSection>) { requests += "incident" }
        override fun avContactUsRequest() { requests += "contact" }
    }

    val activity: FragmentActivity
    val host get() = activity as Host
    val fragment: ScanFragment

    init {
        StubServer.start()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(*permissions)
        if (start == null) {
            activity = Robolectric.buildActivity(Host::class.java).setup().get()
            fragment = AvScanFragment.newInstance(AvBranding(), config)
            activity.supportFragmentManager.beginTransaction().add(R.id.camera_container, fragment)
                .addToBackStack(AvScanFragment::class.java.name).commit()
            activity.supportFragmentManager.executePendingTransactions()
        } else {
            activity = start()
            idle()
            fragment = activity.supportFragmentManager.fragments.filterIsInstance<ScanFragment>().single()
        }
        idle()
    }

    /** Lets the scan run until a session waits for a frame. */
    fun ready() = until { fragment.viewport != null && (fragment.scanSession as ScanSessionBridge?)?.framesRemaining?.get() == 1 }

    val controller get() = fragment.camera.control as Camera1ApiController

    /** The preview surface comes up: the camera opens and the scan session starts. */
    fun surfaceCreated(): ScanRun {
        (fragment.camera.control as? CameraController)?.let {
            (it.view as TextureView).surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(false), 1080, 1920)
            return this
        }
        val view = controller.view as SurfaceView
        shadowOf(view).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(view.holder) }
        return this
    }

    /** The camera delivers a preview frame (NV21) showing [code] as a QR code, or nothing. */
    fun frame(code: String?) {
        val reader = (fragment.camera.control as? CameraController)?.imageReader
        val (width, height) = reader?.let { it.width to it.height } ?: controller.previewSize!!.let { it.width to it.height }
        val frame = ByteArray(width * height * 3 / 2) { if (it < width * height) -1 else -128 }
        if (code != null) {
            val matrix = QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, width, height)
            for (y in 0 until height) for (x in 0 until width) if (matrix[x, y]) frame[y * width + x] = 0
        }
        if (reader == null) return shadowOf(controller.camera).invokePreviewCallback(frame)
        Camera2Frame.frame = frame
        reader.surface.let { it.unlockCanvasAndPost(it.lockCanvas(null)) }
    }

    fun idle(millis: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Lets the session's threads and the main looper run until [done], for at most 30 s. */
    fun until(done: () -> Boolean): Boolean {
        repeat(600) {
            idle()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    companion object {
        fun config(
            apiKey: String? = "clientkey:YOUR_CLIENT_KEY", campaignFlow: Boolean = false, location: Boolean = false,
            feedback: Boolean = true, design: AvScanConfig.AvScanDesign = AvScanConfig.AvScanDesign.GENERIC_SCAN_ASSIST,
        ) = object : AvScanConfig() {
            override fun apiKey() = apiKey
            override fun isCampaignFlowEnabled() = campaignFlow
            override fun isGeoLocationEnabled() = location
            override fun isAcousticFeedbackEnabled(context: android.content.Context) = feedback
            override fun isHapticFeedbackEnabled(context: android.content.Context) = feedback
            override fun scanDesign(context: android.content.Context) = design
        }
    }
}

/** The Camera2 device's picture: an image reader's image holds the NV21 frame a run made. */
@Implements(className = "android.media.ImageReader\$SurfaceImage")
class Camera2Frame : ShadowImageReader.ShadowSurfaceImage() {
    @Implementation
    protected fun getPlanes(): Array<Image.Plane> {
        val width = getWidth()
        val plane = { offset: Int, pixelStride: Int ->
            object : Image.Plane() {
                override fun getRowStride() = width
                override fun getPixelStride() = pixelStride
                override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(frame, offset, frame.size - offset).slice()
            }
        }
        return arrayOf(plane(0, 1), plane(width * getHeight() + 1, 2), plane(width * getHeight(), 2))
    }

    companion object {
        @Volatile var frame = ByteArray(0)
    }
}
