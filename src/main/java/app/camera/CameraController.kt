/*
 * Implements CameraControl on the Camera2 API: it owns the preview view, a CameraSessionState
 * shared with capture callbacks, and the device, session, reader, builder and background-thread
 * fields, which this class reads and clears but never opens. Each control method (exposure, torch,
 * metering, focus reset) edits the one shared request builder under cameraLock and then re-issues
 * it as the repeating request or a single capture, so settings from earlier calls carry into later
 * ones. Most control methods return early while the builder, session or characteristics are still
 * null. stop() tears down in order: torch off, pending focus reset cancelled, session, device and
 * reader closed while holding closeSemaphore, then the background thread joined.
 */
package app.camera

import params.CameraParams
import display.DisplayRotation
import camerahost.CameraControl
import camerahost.CameraEvents
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.MeteringRectangle
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.Surface
import android.view.View
import app.device.config.DeviceConfigRegistry
import app.device.config.FocusMode
import com.torroren.android.sdk.integration.AvCameraConfig
import java.util.concurrent.Semaphore
import java.util.concurrent.locks.ReentrantLock
import kotlin.math.abs
import kotlin.math.min
import logging.Logger
import app.camera.focus.NormalizedRect

class CameraController(
    private val context: Context,
    private val listener: CameraEvents,
    private val config: AvCameraConfig,
    params: CameraParams,
) : CameraControl {
    /**
     * setTorch uses this service to switch the torch of a camera outside the session and to read
     * flash availability, and stop() uses it to unregister the torch callback.
     */
    @JvmField internal val cameraManager: CameraManager =
        context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    /**
     * The init block attaches PreviewSurfaceListener to this view, and the view property returns
     * it.
     */
    internal val preview = CameraPreviewView(context).also { it.cameraConfig = config; it.context = context }
    /**
     * The session state holds a back-reference to this controller plus the listener and params;
     * setExposure and setFocusMetering reach the controller through it rather than through this.
     */
    internal val sessionState = CameraSessionState().also {
        it.controller = this
        it.listener = listener
        it.params = params
    }

    // region device-related vars
    internal var cameraDevice: CameraDevice? = null

    /**
     * setTorch and stop compare this with activeCamera.selectedCameraId to tell the camera in the
     * session from another camera.
     */
    internal var cameraId: String? = null

    /**
     * Held around each edit of requestBuilder and the build and submit that follows (setExposure,
     * setTorch, setFocusMetering, resetFocus and CaptureResultListener), so one caller's build
     * never picks up another caller's half-made changes.
     */
    internal val cameraLock = ReentrantLock()

    /**
     * One permit; stop() holds it while closing the session, device and reader.
     */
    internal val closeSemaphore = Semaphore(1)

    internal var characteristics: CameraCharacteristics? = null

    internal var activeCamera: MultiCamera? = null

    internal var backgroundThread: HandlerThread? = null

    /**
     * Passed to every setRepeatingRequest and capture call, so capture callbacks run on
     * backgroundThread; stop() clears it only after the thread has been joined.
     */
    @JvmField internal var backgroundHandler: Handler? = null
    internal var captureSession: CameraCaptureSession? = null
    internal var imageReader: ImageReader? = null
    /**
     * A single mutable builder shared by all control methods; each build contains every setting
     * written so far, not only the caller's own.
     */
    internal var requestBuilder: CaptureRequest.Builder? = null

    internal var previewSize: Size? = null
    internal var surface: Surface? = null

    internal val observers = HashSet<Any>()
    internal val stateCallback = CameraStateCallback(this)

    init {
        preview.setSurfaceTextureListener(PreviewSurfaceListener(this))
    }

    /**
     * Fits the camera buffer onto the preview TextureView for the current display rotation. It
     * works on the controller passed in, not on this, and in the 90/270 case it needs that
     * controller's previewSize to be non-null.
     */
    fun applyTransform(controller: CameraController) {
        val displayRotation = DisplayRotation.rotation(controller.context)
        val matrix = Matrix()
        val pv = controller.preview
        val centerX = pv.width / 2f
        val centerY = pv.height / 2f
        // In landscape the buffer's width and height are swapped and the buffer rect is centred on
        // the view, then mapped from the view rect with FILL.
        if (displayRotation == 90 || displayRotation == 270) {
            val textureRectF = RectF(0f, 0f, pv.width.toFloat(), pv.height.toFloat())
            val currentPreviewSize = controller.previewSize!!
            val previewRect = RectF(0f, 0f, currentPreviewSize.height.toFloat(), currentPreviewSize.width.toFloat())
            previewRect.offset(centerX - previewRect.centerX(), centerY - previewRect.centerY())
            matrix.setRectToRect(textureRectF, previewRect, Matrix.ScaleToFit.FILL)
            // Uniform scale by the smaller view/buffer ratio; for example, a 1920×1080 view with a
            // 1280×720 buffer gives min(1.5, 1.5) = 1.5.
            val scale = min(pv.width.toFloat() / currentPreviewSize.width, pv.height.toFloat() / currentPreviewSize.height)
            matrix.postScale(scale, scale, centerX, centerY)
        }
        // Every rotation, including 0 and 180, then rotates by minus the display rotation around
        // the view centre.
        matrix.postRotate((-displayRotation).toFloat(), centerX, centerY)
        pv.setTransform(matrix)
        pv.requestLayout()
    }

    /**
     * Returns the size whose height is closest to the requested height among sizes whose aspect
     * ratio is within 0.2 of width/height. A strict < keeps the first of equally close sizes. Null
     * input gives null, and an empty array also gives null.
     */
    fun chooseSize(sizes: Array<Size>?, width: Int, height: Int): Size? {
        val targetRatio = width.toDouble() / height
        var bestMatch: Size? = null
        if (sizes == null) return null
        var minDiff = Double.MAX_VALUE
        for (size in sizes) {
            // Example: a 1920×1080 target has a ratio of 1.778, so 1440×1080 (1.333, off by 0.44)
            // is skipped, while 1280×720 (off by 360) and 1920×1080 (off by 0) pass, and 1920×1080
            // wins.
            if (abs(size.width.toDouble() / size.height - targetRatio) > 0.2) continue
            if (abs(size.height - height) < minDiff) {
                bestMatch = size
                minDiff = abs(size.height - height).toDouble()
            }
        }
        // If no size is within the ratio tolerance, pick the closest height regardless of aspect
        // ratio.
        if (bestMatch == null) {
            minDiff = Double.MAX_VALUE
            for (size in sizes) {
                if (abs(size.height - height) < minDiff) {
                    bestMatch = size
                    minDiff = abs(size.height - height).toDouble()
                }
            }
        }
        return bestMatch
    }

    /**
     * Change the camera's exposure compensation (EV)
     */
    override fun setExposure(forced: Boolean, evValue: Double) {
        val actualCachedValue = evValue
        val controller = sessionState.controller
        val reqBuilder = controller.requestBuilder
        val lock = controller.cameraLock
        val session = controller.captureSession
        if (reqBuilder == null || session == null) {
            // Not fully initialized
            return
        }
        val chars = controller.characteristics
        if (chars == null) {
            // Not fully initialized
            return
        }
        val range = chars.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE)
        val step = chars.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP)
        if (range == null || step == null) {
            // Compensation range or step not available
            return
        }
        val minEv = range.lower
        val maxEv = range.upper
        if (minEv == 0 && maxEv == 0) {
            // Exposure compensation not supported
            return
        }
        // evValue is in EV units; dividing by the step gives the device's integer index, which is
        // then clamped. For example, with a step of 1/3 and a range of -6..6, evValue 1.0 gives
        // round(3.0) = 3, while 5.0 gives 15, clamped to 6.
        var ev = Math.round(actualCachedValue / step.toDouble()).toInt()
        if (ev < minEv) {
            ev = minEv
        }
        if (ev > maxEv) {
            ev = maxEv
        }
        step.toFloat()
        step.toDouble()
        var precapture = false
        try {
            // lock() is inside the try, and the finally always unlocks.
            lock.lock()
            // CaptureResultListener resets compensation to 0 on completed captures once more than
            // 1000 ms have passed since this stamp.
            sessionState.lastExposureChange = System.currentTimeMillis()
            val cross = DeviceConfigRegistry.getForCurrentDevice().cameraConfig.camera2API
            val darkSwitch = cross != null && cross.useExposureCompensationWorkaround
            if (darkSwitch) {
                // Workaround: after repeated steps at a limit, step back to 0 and trigger an AE precapture
                val atLimit = forced || ev == minEv || ev == maxEv
                val aeStopped = sessionState.precaptureActive
                // Parsed as aeStopped || (atLimit && ++count >= 4), so the count only increments
                // on calls at a limit (or forced) while no precapture is active. Example: three
                // calls at maxEv keep ev at the maximum, and the fourth zeroes ev and starts a
                // precapture. While precaptureActive is set, every call zeroes ev without starting
                // another precapture.
                if (aeStopped || atLimit && ++sessionState.exposureStepCount >= 4) {
                    precapture = !aeStopped
                    // aeNotSearching is refreshed by CaptureResultListener from each completed
                    // capture; once AE has settled, the counter and flag are cleared so the cycle
                    // can start again.
                    if (sessionState.aeNotSearching) {
                        // Reset the workaround state without a new precapture
                        sessionState.precaptureActive = false
                        sessionState.exposureStepCount = 0
                        precapture = false
                    }
                    // Step back to exposure = 0
                    sessionState.params.onExposureReset()
                    ev = 0
                }
            }
            reqBuilder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, ev)
            // Every call writes the trigger, so a START left in the builder by an earlier call is
            // replaced with IDLE unless this call starts a new precapture.
            if (precapture) {
                reqBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START)
                sessionState.precaptureActive = true
            } else {
                reqBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE)
            }
            // Replacing the repeating request applies the new compensation to all following
            // frames; the results go to exposureCallback on the background handler.
            session.setRepeatingRequest(reqBuilder.build(), sessionState.exposureCallback, controller.backgroundHandler)
        } catch (e: CameraAccessException) {
            Logger.error("Camera exposure configuration failed: ${e.message}")
        } catch (e: IllegalStateException) {
            Logger.error("Camera exposure configuration failed: ${e.message}")
        } finally {
            lock.unlock()
        }
    }

    /**
     * Switch the torch on or off.
     */
    override fun setTorch(on: Boolean) {
        val lock = cameraLock
        // Without an active camera there is nothing to switch.
        val moduleToSwitch = activeCamera ?: return
        var locked = false
        try {
            // A camera outside the session is switched directly through CameraManager; the camera
            // in use is switched through FLASH_MODE in the capture request instead.
            if (moduleToSwitch.selectedCameraId != cameraId) {
                cameraManager.setTorchMode(moduleToSwitch.selectedCameraId, on)
            } else {
                // Torch of the camera in use: switch it through the capture session's flash mode
                val characteristics = cameraManager.getCameraCharacteristics(moduleToSwitch.selectedCameraId)
                val flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE)
                // With no flash unit the method returns before taking the lock, and the locked
                // flag keeps the finally from unlocking.
                if (flashAvailable == null || !flashAvailable) {
                    return
                }
                lock.lock()
                locked = true
                if (on) {
                    // If requestBuilder is null this throws NullPointerException, which the catch
                    // below logs.
                    requestBuilder!!.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH)
                } else {
                    requestBuilder!!.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF)
                }
                if (requestBuilder != null && captureSession != null) {
                        // The flash mode is sent as a new repeating request so it stays in effect
                        // on every frame; results go to flashCallback.
                        captureSession!!.setRepeatingRequest(requestBuilder!!.build(), sessionState.flashCallback, backgroundHandler)
                }
            }
        } catch (e: CameraAccessException) {
            Logger.error("Camera configuration for torch failed: ${e.message}")
        } catch (e: NullPointerException) {
            Logger.error("Camera configuration for torch failed: ${e.message}")
        } catch (e: IllegalStateException) {
            Logger.error("Camera configuration for torch failed: ${e.message}")
        } finally {
            if (locked) {
                lock.unlock()
            }
        }
    }

    /**
     * Set the focus, exposure and white-balance metering areas.
     */
    override fun setFocusMetering(list: List<*>) {
        val controller = sessionState.controller

        // Returns when characteristics are null or the sensor's active array size is absent.
        val activeArraySize = controller.characteristics?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) ?: return
        val sensorWidth = activeArraySize.width()
        val sensorHeight = activeArraySize.height()

        val rectangles = ArrayList<MeteringRectangle>()
        // Only NormalizedRect entries are used; any other element type in the list is ignored.
        for (rect in list.filterIsInstance<NormalizedRect>()) {
            // Normalized center and size to the top-left corner, with the vertical axis flipped
            var left = (rect.x - rect.width / 2).toFloat()
            var top = (1.0 - rect.y - rect.height / 2).toFloat()
            val width = rect.width.toFloat()
            val height = rect.height.toFloat()
            // Rects whose left or top is zero or less are dropped entirely, not clipped to the
            // edge.
            if (!(left > 0 && top > 0)) {
                // region not visible
                continue
            }
            left = left * sensorWidth
            top = top * sensorHeight
            val width2 = width * sensorWidth
            val height2 = height * sensorHeight
            rectangles.add(MeteringRectangle(left.toInt(), top.toInt(), width2.toInt(), height2.toInt(), 999))
        }
        val meteringArray = rectangles.toTypedArray()
        val areaCount = rectangles.size
        val exposureRegion = rectangles.toTypedArray()

        // When no rect survives, nothing changes: regions already on the builder stay, and no
        // reset is scheduled.
        if (areaCount != 0) {
            controller.cameraLock.lock()
            try {
            // Each region type is set only when the device reports at least one supported region
            // of that kind; otherwise a warning is logged and the other types are still applied.
            if (controller.characteristics!!.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF)!! > 0) {
                controller.requestBuilder!!.set(CaptureRequest.CONTROL_AF_REGIONS, meteringArray)
            } else {
                Logger.warning("no support for setting focus-area")
            }
            if (controller.characteristics!!.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE)!! > 0) {
                controller.requestBuilder!!.set(CaptureRequest.CONTROL_AE_REGIONS, exposureRegion)
            } else {
                Logger.warning("no support for setting exposure-area")
            }
            if (controller.characteristics!!.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB)!! > 0) {
                controller.requestBuilder!!.set(CaptureRequest.CONTROL_AWB_REGIONS, exposureRegion)
            } else {
                Logger.warning("no support for setting white-balance-area")
            }
            val session = controller.captureSession
            // Without a session the regions are only stored on the builder, and they take effect
            // with the next request built from it.
            if (session != null) {
                session.setRepeatingRequest(controller.requestBuilder!!.build(), sessionState.exposureCallback, controller.backgroundHandler)
            }
            } catch (e: CameraAccessException) {
                Logger.error("Camera metering configuration failed: ${e.message}")
            } catch (e: IllegalStateException) {
                Logger.error("Camera metering configuration failed: ${e.message}")
            } finally {
                controller.cameraLock.unlock()
            }
            // Schedule the delayed reset task once for macro and auto focus modes
            var applyReset = false
            val cross = DeviceConfigRegistry.getForCurrentDevice().cameraConfig.camera2API
            if (cross != null) {
                val mode = cross.focusMode
                if (mode != null) when (mode) {
                    FocusMode.MACRO, FocusMode.AUTO -> applyReset = true
                    else -> {}
                }
            }
            // resetHandler being non-null blocks further scheduling, and only stop() sets it back
            // to null, so within one session the focus reset is posted at most once.
            if (sessionState.resetHandler == null && applyReset) {
                // The no-argument Handler binds to the calling thread's Looper, so this call needs
                // a thread that has one.
                sessionState.resetHandler = Handler()
                sessionState.resetTask = Runnable { resetFocus() }
                // resetFocus runs 3000 ms after the first metering change.
                sessionState.resetHandler!!.postDelayed(sessionState.resetTask!!, 3000)
            }
        }
    }

    override val view: View get() = preview

    /** Restarts autofocus: resumes continuous focus, or runs an autofocus scan. */
    override fun resetFocus() {
        // Returns without doing anything until both the builder and the session exist.
        val builder = requestBuilder ?: return
        val session = captureSession ?: return
        try {
            cameraLock.lock()
            // In continuous-picture AF mode, CANCEL returns the camera to continuous scanning; any
            // other mode gets START for a one-shot scan.
            val continuous = builder.get(CaptureRequest.CONTROL_AF_MODE) == CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, if (continuous) CameraMetadata.CONTROL_AF_TRIGGER_CANCEL else CameraMetadata.CONTROL_AF_TRIGGER_START)
            // Sent as a single capture rather than the repeating request, so the trigger fires
            // once.
            session.capture(builder.build(), sessionState.exposureCallback, backgroundHandler)
            // The builder is set back to IDLE so that later repeating requests built from it do
            // not trigger again.
            builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE)
        } catch (e: CameraAccessException) {
            Logger.error("Camera focus reset failed: ${e.message}")
        } catch (e: IllegalStateException) {
            Logger.error("Camera focus reset failed: ${e.message}")
        } finally {
            cameraLock.unlock()
        }
    }

    fun pause() {
    }

    /**
     * Stop the camera session and release its resources.
     */
    override fun stop() {
        val controller = sessionState
        try {
            // The torch is switched off first, while the session and builder still exist, because
            // setTorch needs them for the camera in use.
            setTorch(false)
            // Cancel the pending reset task
            if (controller.resetHandler != null) {
                controller.resetHandler!!.removeCallbacks(controller.resetTask)
            }
            controller.resetHandler = null
            controller.resetTask = null
            // Unregister the torch callback used for another camera
            if (activeCamera != null && activeCamera!!.selectedCameraId != cameraId) {
                val torchCallback = controller.torchCallback
                // unregisterTorchCallback exists only from API 23 (M).
                if ((torchCallback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                    cameraManager.unregisterTorchCallback(torchCallback)
                }
            }
            // The session, then the device, then the reader are closed, and each is nulled so that
            // later control calls see them as gone.
            closeSemaphore.acquire()

            if (captureSession != null) {
                captureSession!!.close()
                captureSession = null
            }
            if (cameraDevice != null) {
                cameraDevice!!.close()
                cameraDevice = null
            }
            if (imageReader != null) {
                imageReader!!.close()
                imageReader = null
            }
        } catch (e: InterruptedException) {
            // An interrupt is logged and rethrown, and the background thread below is then left
            // running.
            Logger.error(e.message)
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        } finally {
            closeSemaphore.release()
        }
        // The thread is quit and joined only after the camera objects are closed; quitSafely still
        // delivers messages already due, and if join is interrupted the thread and handler fields
        // stay set.
        val firstThread = backgroundThread
        if (firstThread != null) {
            firstThread.quitSafely()
            try {
                firstThread.join()
                backgroundThread = null
                backgroundHandler = null
            } catch (e: InterruptedException) {
                Logger.error(e.message)
            }

        }
    }
}
