/*
 * Implements CameraControl on the legacy android.hardware.Camera API. The caller sets camera,
 * cameraId, context, config, listener and the surface fields, then calls configure. configure
 * picks the antibanding, preview size, focus mode, frame-rate range and exposure settings, writes
 * them in one parameters update, and installs a PreviewCallback. updateLayout sizes and centres
 * the SurfaceView from the chosen preview size and stores the scaled size in PreviewGeometry,
 * which AutoFocusController reads when it is built. setExposure and setTorch change camera
 * parameters and copy the applied values into previewCallback, so they expect configure to have
 * run; stop halts focusing and releases the camera.
 */
package camera1

import android.content.Context
import android.hardware.Camera
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import camerahost.CameraControl
import camerahost.CameraEvents
import com.torroren.android.sdk.R
import com.torroren.android.sdk.integration.AvCameraConfig
import com.torroren.android.sdk.scan.session.avas.AvasCameraInfo
import com.torroren.android.sdk.scan.session.avas.Camera1ApiAvasCameraInfo
import app.device.config.Camera1ApiConfig
import app.device.config.FocusMode
import display.DisplayRotation
import logging.Logger
import preview.PreviewGeometry
import kotlin.math.abs

class Camera1ApiController : CameraControl {

    @JvmField var surfaceView: SurfaceView? = null
    @JvmField var context: Context? = null
    @JvmField var listener: CameraEvents? = null
    @JvmField var buffers: ArrayList<AvasCameraInfo>? = null

    /**
     * Null before setup and after stop. setExposure, configure and isTorchSupported return early
     * on null, while the other methods dereference it with !!.
     */
    @JvmField var camera: Camera? = null
    @JvmField var cameraId = 0
    @JvmField var surfaceHolder: SurfaceHolder? = null
    @JvmField var config: AvCameraConfig? = null
    /**
     * When this is null, or its focusMode is null, configure requests plain auto focus.
     */
    @JvmField var focusSettings: Camera1ApiConfig? = null

    /**
     * Created by configure. setExposure and setTorch record their applied values in it.
     */
    @JvmField var previewCallback: PreviewCallback? = null
    @JvmField var autoFocus: AutoFocusController? = null
    @JvmField var previewSize: Camera.Size? = null
    @JvmField var surfaceCallback: SurfaceCallback? = null

    override fun setExposure(locked: Boolean, compensation: Double) {
        val localCamera = camera ?: return

        try {
            val parameters = localCamera.parameters
            // Last value set
            val lastExposureCompensation = parameters.exposureCompensation
            val minExposureCompensation = parameters.minExposureCompensation
            val maxExposureCompensation = parameters.maxExposureCompensation
            val exposureCompensationStep = parameters.exposureCompensationStep

            // Int rounded value from parameter
            var indexRequired = Math.round(compensation / exposureCompensationStep).toInt()

            // Check min and max clamp
            if (indexRequired < minExposureCompensation) {
                indexRequired = minExposureCompensation
            }
            if (indexRequired > maxExposureCompensation) {
                indexRequired = maxExposureCompensation
            }

            // Set
            parameters.exposureCompensation = indexRequired
            camera!!.parameters = parameters

            // Set Info
            previewCallback!!.exposureCompensation = indexRequired
        } catch (ex: Exception) {
            // Any failure, including a null previewCallback before configure has run, is only
            // logged; parameters written before the failure stay applied.
            Logger.e(ex.message)
        }
    }

    override fun setTorch(on: Boolean) {
        try {
            // This also returns when camera is null, because isTorchSupported reports false in
            // that case.
            if (!isTorchSupported()) {
                return
            }

            val parameters = camera!!.parameters
            if (on) {
                parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            } else {
                parameters.flashMode = Camera.Parameters.FLASH_MODE_OFF
            }

            // The flash mode is written before previewCallback is touched, so a missing
            // previewCallback leaves the torch changed but unrecorded.
            camera!!.parameters = parameters

            // Set info
            previewCallback!!.torchOn = on
        } catch (ex: Exception) {
            Logger.e(ex.message)
        }
    }

    override fun setFocusMetering(meteringRectangles: List<*>) {
        if (autoFocus != null && camera != null) {
            try {
                // Just sets to center
                DisplayRotation.rotation(context!!)
                // applyFocusArea rewrites the focus and metering areas and immediately calls
                // runAutoFocus. Only RuntimeExceptions, such as one from a null context, are
                // caught here.
                autoFocus!!.applyFocusArea()
            } catch (ex: RuntimeException) {
                Logger.e("Problem with set Focus Metering area", ex)
            }
        }
    }

    override val view: View?
        get() = surfaceView

    /**
     * Expects autoFocus to be set; a null field throws here, outside any catch.
     */
    override fun resetFocus() {
        autoFocus!!.stopAutoFocus()

        // Resume
        synchronized(autoFocus!!) {
            autoFocus!!.stopped = false
            autoFocus!!.focusing = false
            autoFocus!!.startFocusTask()
        }
    }

    /**
     * Returns null without changing anything when camera is unset. Otherwise all changes go into
     * one Parameters copy that is applied near the end.
     */
    fun configure(cameraInfo: Camera.CameraInfo): Camera1ApiAvasCameraInfo? {
        val localCamera = camera ?: run {
            Log.w("AV-SDK", "No camera to configure")
            return null
        }
        val parameters = localCamera.parameters

        // Configure antibanding-mode
        run {
            val antibanding = parameters.supportedAntibanding
            var mmode: String? = null

            // First supported of: off, 60Hz, 50Hz
            val modes = arrayOf(
                "off",
                Camera.Parameters.ANTIBANDING_60HZ,
                Camera.Parameters.ANTIBANDING_50HZ
            )

            if (antibanding != null) {
                for (mode in modes) {
                    if (antibanding.contains(mode)) {
                        mmode = mode
                        break
                    }
                }
            }

            // If the device lists none of these modes, or gives no list, antibanding keeps the
            // camera's current value.
            if (mmode != null) {
                parameters.antibanding = mmode
            }
        }

        DisplayRotation.screenWidth(context!!)
        DisplayRotation.screenHeight(context!!)

        // Configure preview size
        run {
            // Determine best match of sizes
            val supportedPreviewSizes = parameters.supportedPreviewSizes

            // Size Metric
            val portraitMode =
                supportedPreviewSizes[0].width > supportedPreviewSizes[0].height
            val referencePreviewSize = 1900

            // Pick the size whose relevant side is closest to the reference size
            var minDifference = if (portraitMode) {
                abs(supportedPreviewSizes[0].width - referencePreviewSize)
            } else {
                abs(supportedPreviewSizes[0].height - referencePreviewSize)
            }
            var positionInPreviewSize = 0
            // Strict < keeps the earliest size on ties. Example with widths 1920, 1280 and 2560:
            // the differences from 1900 are 20, 620 and 660, so 1920 is chosen.
            for (i in supportedPreviewSizes.indices) {
                val difference = if (portraitMode) {
                    abs(supportedPreviewSizes[i].width - referencePreviewSize)
                } else {
                    abs(supportedPreviewSizes[i].height - referencePreviewSize)
                }
                if (difference < minDifference) {
                    positionInPreviewSize = i
                    minDifference = difference
                }
            }

            // Get the chosen size from available config values
            val size = supportedPreviewSizes[positionInPreviewSize]
            // Stored globally because updateLayout derives the SurfaceView size from these values.
            PreviewGeometry.previewWidth = size.width.toFloat()
            PreviewGeometry.previewHeight = size.height.toFloat()

            // Apply
            previewSize = size
            parameters.setPreviewSize(size.width, size.height)
        }

        // Focus
        run {
            var focusModeRequest = Camera.Parameters.FOCUS_MODE_AUTO
            if (focusSettings != null && focusSettings!!.focusMode != null) {
                // CONTINUOUS maps to continuous-picture and MACRO to macro; any other value keeps
                // the auto request.
                when (focusSettings!!.focusMode) {
                    FocusMode.CONTINUOUS -> focusModeRequest =
                        Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
                    FocusMode.MACRO -> focusModeRequest = Camera.Parameters.FOCUS_MODE_MACRO
                    else -> {}
                }
            }
            val modes = parameters.supportedFocusModes
            var mmode: String? = null
            // The requested mode is tried first, then the fallbacks in order. The first mode the
            // device supports is used, and if none match, the focus mode is left unchanged.
            val focusModes = arrayOf(
                focusModeRequest,
                Camera.Parameters.FOCUS_MODE_MACRO,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
                Camera.Parameters.FOCUS_MODE_EDOF,
                Camera.Parameters.FOCUS_MODE_EDOF
            )
            if (modes != null) {
                for (focusMode in focusModes) {
                    if (modes.contains(focusMode)) {
                        mmode = focusMode
                        break
                    }
                }
            }
            if (mmode != null) {
                parameters.focusMode = mmode
            }
        }

        // Configure camera refresh min/max rate
        run {
            val fpsRanges = parameters.supportedPreviewFpsRange
            // Picks the range with the highest minimum frame rate; <= lets a later range with an
            // equal minimum replace an earlier one. For example, [15000,30000] and [30000,30000]
            // give index 1, a fixed 30 fps.
            var max = fpsRanges[0][0]
            var bestRangeIndex = 0
            for (i in fpsRanges.indices) {
                if (max <= fpsRanges[i][0]) {
                    max = fpsRanges[i][0]
                    bestRangeIndex = i
                }
            }
            parameters.setPreviewFpsRange(
                fpsRanges[bestRangeIndex][Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                fpsRanges[bestRangeIndex][Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
            )
        }

        // Configure auto exposure
        run {
            if (parameters.isAutoExposureLockSupported) {
                // Clears any lock so automatic exposure keeps adjusting; setExposure only shifts
                // it by a compensation index.
                parameters.autoExposureLock = false
            }
        }

        // Validate
        parameters.flatten()

        // Apply all configuration values
        camera!!.parameters = parameters

        // Configure camera preview callback
        run {
            // The preview-size step above has set previewSize, so it is non-null here.
            val width = previewSize!!.width
            val height = previewSize!!.height

            // Register for callback, Client
            previewCallback = PreviewCallback().apply {
                // Both values stay null until setExposure or setTorch first writes them.
                this.exposureCompensation = null
                this.torchOn = null
                // The qualified this is needed because, inside apply, a bare listener would
                // resolve to the PreviewCallback's own property.
                this.listener = this@Camera1ApiController.listener
                this.previewWidth = width
                this.previewHeight = height
            }

            // Replaces any earlier callback; stop clears it with null before releasing the camera.
            camera!!.setPreviewCallback(previewCallback)
        }

        // Facing comes from the caller's CameraInfo, while torch support is read again from the
        // parameters just applied.
        return Camera1ApiAvasCameraInfo(cameraId, cameraInfo.facing, isTorchSupported())
    }

    /**
     * A null flash mode means the device reports no flash. Otherwise the result is true unless the
     * mode list is null, empty or exactly one "off" entry: ["off"] gives false and ["off",
     * "torch"] gives true.
     */
    fun isTorchSupported(): Boolean {
        var supported = false
        val localCamera = camera ?: return false
        val parameters = localCamera.parameters
        if (parameters.flashMode != null) {
            val flashModes = parameters.supportedFlashModes
            supported = flashModes != null && !flashModes.isEmpty() && (flashModes.size != 1 || !flashModes[0].equals(
                Camera.Parameters.FLASH_MODE_OFF
            ))
        }
        return supported
    }

    fun updateDisplayOrientation() {
        val cameraInfo = Camera.CameraInfo().also {
            Camera.getCameraInfo(cameraId, it)
        }

        val rotation = DisplayRotation.rotation(context!!)

        val displayOrientation: Int
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the sum is negated. For example, orientation 270 with
            // rotation 90 gives (360 - 0) % 360 = 0.
            displayOrientation = (360 - (cameraInfo.orientation + rotation) % 360) % 360
        } else {
            // For a back camera, orientation 90 with rotation 0 gives 90; adding 360 keeps the
            // value non-negative before the modulo.
            displayOrientation = (cameraInfo.orientation - rotation + 360) % 360
        }
        camera!!.setDisplayOrientation(displayOrientation)
    }

    fun updateLayout() {
        // Configure layout above preview
        val context = context
        val rotation = DisplayRotation.rotation(context!!)

        // At rotations other than 90 or 270, the preview's height is used as the view width and
        // its width as the view height.
        val viewWidth =
            if (rotation == 90 || rotation == 270) PreviewGeometry.previewWidth else PreviewGeometry.previewHeight
        val viewHeight =
            if (rotation == 90 || rotation == 270) PreviewGeometry.previewHeight else PreviewGeometry.previewWidth
        val viewAspectRatio = viewWidth / viewHeight
        val deviceAspectRatio =
            DisplayRotation.screenWidth(context).toFloat() / DisplayRotation.screenHeight(
                context
            )

        val av = config
        av!!

        // When the preview is at least as wide as the screen in proportion, its height fills the
        // zoomed screen height and its width may overflow; otherwise the width fills and the
        // height may overflow. Example: a 1080 x 1920 screen with a 1920 x 1080 preview at
        // rotation 0 and zoom 1 gives equal ratios of 0.5625, so the view is 1080 x 1920.
        val surfaceViewLayout: FrameLayout.LayoutParams?
        if (viewAspectRatio >= deviceAspectRatio) {
            val scaledHeight = (DisplayRotation.screenHeight(context).toDouble()
                    * av.softwareZoomFactor()
                    ).toInt()
            val scaledWidth = scaledHeight.toFloat() * viewAspectRatio
            surfaceViewLayout = FrameLayout.LayoutParams(
                scaledWidth.toInt(),
                scaledHeight
            )
            // These scaled values set the size of AutoFocusController's focus rectangle, so this
            // method must run before that controller is constructed.
            PreviewGeometry.scaledWidth = scaledWidth
            PreviewGeometry.scaledHeight = scaledHeight.toFloat()
        } else {
            val scaledWidth = (DisplayRotation.screenWidth(context).toDouble()
                    * av.softwareZoomFactor()
                    ).toInt()
            val scaledHeight = scaledWidth.toFloat() / viewAspectRatio
            surfaceViewLayout = FrameLayout.LayoutParams(
                scaledWidth,
                scaledHeight.toInt()
            )
            PreviewGeometry.scaledWidth = scaledWidth.toFloat()
            PreviewGeometry.scaledHeight = scaledHeight
        }

        val sv = surfaceView
        sv!!.layoutParams = surfaceViewLayout

        // Layout the SurfaceView centered on the screen
        val centerX = (DisplayRotation.screenWidth(context) - PreviewGeometry.scaledWidth) / 2.0f
        // The horizontal shift applies only when the view is wider than the screen; when
        // isMirrored is true, the view is shifted the opposite way.
        if (centerX < 0) {
            val isTablet = context.resources.getBoolean(R.bool.isMirrored)

            if (!isTablet) {
                sv.translationX = centerX
            } else {
                sv.translationX = -centerX
            }
        }
        val centerY = (DisplayRotation.screenHeight(context) - PreviewGeometry.scaledHeight) / 2.0f

        // This equals 0.1625 of the screen height, for example 312 px on a 1920 px screen. It is
        // subtracted only when the view overflows vertically, which moves the view further up.
        val offsetUnknownConstant =
            (DisplayRotation.screenHeight(context) * 0.6500000000000000 / 4).toFloat()
        if (centerY < 0) {
            sv.translationY = centerY - offsetUnknownConstant
        }
    }

    /**
     * Synchronized on this controller. Focus is stopped first so its flags block new
     * camera.autoFocus calls, and camera is nulled after release so a repeat call only stops focus
     * again.
     */
    @Synchronized
    override fun stop() {
        autoFocus?.stopAutoFocus()
        // Step. Close camera
        val localCamera = camera
        if (localCamera != null) {
            localCamera.setPreviewCallback(null)
            if (surfaceHolder != null) {
                if (surfaceCallback != null) {
                    // The callback is unregistered only when both the holder and the callback are
                    // set.
                    surfaceHolder!!.removeCallback(surfaceCallback!!)
                }
            }
            run {
                localCamera.release()
                camera = null
            }
        }
    }
}
