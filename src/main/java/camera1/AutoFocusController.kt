/*
 * Drives a repeating auto-focus cycle on a legacy Camera. applyFocusArea writes one centred focus
 * area and one metering area into the camera parameters, marks the controller ready and calls
 * runAutoFocus, which starts camera.autoFocus with this object as the callback. When onAutoFocus
 * fires, it clears the focusing flag and schedules an AutoFocusTask on the shared AsyncTask thread
 * pool; runAutoFocus clears focusTask so a later startFocusTask can schedule again. The flags
 * stopped, focusing and focusTask are shared between camera callbacks and task threads, and every
 * @Synchronized method here locks on this instance. After stopAutoFocus sets stopped,
 * startFocusTask and runAutoFocus do nothing until the flag is cleared again.
 */
package camera1

import android.graphics.Rect
import android.hardware.Camera
import android.hardware.Camera.Area
import android.hardware.Camera.AutoFocusCallback
import android.os.AsyncTask
import android.util.Log
import com.torroren.android.sdk.integration.AvCameraConfig
import java.util.concurrent.RejectedExecutionException
import logging.Logger
import preview.PreviewGeometry
import kotlin.math.abs

/**
 * Camera-API1 specific auto-focus implementation.
 */
class AutoFocusController(
    val camera: Camera,
    config: AvCameraConfig,
    rotation: Int
) : AutoFocusCallback {

    /**
     * Half-width of the focus rectangle in camera area units; it is focusHeight divided by the
     * preview aspect ratio.
     */
    val focusWidth: Int
    val focusHeight: Int
    var focusX = 0.0
    var focusY = 0.0
    var focusArea: Area? = null
    var meteringArea: Area? = null

    /**
     * Once true, it blocks new focus runs and task scheduling; in this code only
     * Camera1ApiController.resetFocus clears it.
     */
    var stopped = false
    var focusing = false
    var focusTask: AutoFocusTask? = null

    var focusAreas: MutableList<Area>? = null
    var meteringAreas: MutableList<Area>? = null
    /**
     * Set by applyFocusArea. Until it is true, runAutoFocus does nothing and stopAutoFocus skips
     * cancelling.
     */
    var ready = false

    /**
     * Reads PreviewGeometry.scaledWidth and scaledHeight, so Camera1ApiController.updateLayout
     * must have written them before this controller is built.
     */
    init {
        val width: Float
        val height: Float

        // If the image has been rotated to match the display orientation we need to consider this
        // by flipping width and height used for things like the calculation of the metering area.
        if (rotation == 90 || rotation == 270) {
            height = PreviewGeometry.scaledHeight
            width = PreviewGeometry.scaledWidth
        } else {
            width = PreviewGeometry.scaledHeight
            height = PreviewGeometry.scaledWidth
        }

        val aspectRatio = width / height

        // Example at zoom factor 1 and rotation 0 with a scaled size of 1080 x 1920: width 1920,
        // height 1080, ratio 1.78, so focusWidth = (300 / 1.78).toInt() = 168 and focusHeight =
        // 300.
        focusWidth = (FOCUS_HEIGHT * config.softwareZoomFactor() / aspectRatio).toInt()
        focusHeight = (FOCUS_HEIGHT * config.softwareZoomFactor()).toInt()
    }

    @Synchronized
    fun startFocusTask() {
        // Keeps at most one pending task; a call made while focusTask is set is ignored.
        if (!stopped && focusTask == null) {
            val task = AutoFocusTask(this)

            try {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                // The task is stored only after a successful submit, so a rejected execution
                // leaves focusTask null and a later call can retry.
                focusTask = task
            } catch (ex: RejectedExecutionException) {
                Logger.e(ex.message)
            }
        }
    }

    @Synchronized
    fun cancelFocusTask() {
        if (focusTask != null) {
            if (focusTask!!.status != AsyncTask.Status.FINISHED) {
                // cancel running focus-task
                focusTask!!.cancel(true)
            }
            // Clearing focusing as well lets the next runAutoFocus call camera.autoFocus again,
            // even though no onAutoFocus arrived for the cancelled run.
            focusTask = null
            focusing = false
        }
    }

    /**
     * Always recentres to (0.5, 0.5), and it sets ready and starts focusing even when setting the
     * parameters throws.
     */
    fun applyFocusArea() {
        focusX = 0.5
        focusY = 0.5
        try {
            val y = arrayListOf<Area>()
            val x = arrayListOf<Area>()

            focusAreas = y
            meteringAreas = x

            // Horizontal bounds come from focusY and focusWidth, vertical bounds from focusX and
            // focusHeight. With 168 and 300 the rect is (-167, -299, 168, 300), because (0.5 -
            // 168).toInt() truncates -167.5 to -167.
            val rect = Rect(
                (focusY - focusWidth).toInt(),
                (focusX - focusHeight).toInt(),
                (focusY + focusWidth).toInt(),
                (focusX + focusHeight).toInt()
            )

            // sanity check
            if (abs(rect.left) > 1000 || abs(rect.top) > 1000 || abs(rect.right) > 1000 || abs(
                    rect.bottom
                ) > 1000
            ) {
                // Camera areas span -1000..1000; this only logs, and the rect is still applied.
                Logger.e("Focus Metering Point is wrong!")
            }

            // Weight 1000 is the highest the Camera API accepts for an area.
            focusArea = Area(rect, 1000)
            meteringArea = Area(rect, 1000)

            y.add(focusArea!!)
            x.add(meteringArea!!)

            val parameters = camera.parameters

            // Each list is set only when the device reports at least one supported area; otherwise
            // a warning is logged and that kind of area is left as it was.
            if (parameters.maxNumFocusAreas > 0) {
                parameters.focusAreas = y
            } else {
                Log.w("AV-SDK", "no support for setting focus-area")
            }
            if (parameters.maxNumMeteringAreas > 0) {
                parameters.meteringAreas = x
            } else {
                Log.w("AV-SDK", "no support for setting metering-area")
            }

            // Camera.getParameters returns a copy, so none of the changes above reach the camera
            // until it is written back here.
            camera.parameters = parameters
        } catch (ex: Exception) {
            // Handle exceptions concerning focus
            Logger.e(ex.message)
        }

        ready = true
        runAutoFocus()
    }

    @Synchronized
    fun runAutoFocus() {
        if (ready) {
            // Dropping the task reference here lets onAutoFocus schedule the next task.
            focusTask = null

            if (!stopped && !focusing) {
                try {
                    camera.autoFocus(this)
                    focusing = true
                } catch (ex: Exception) {
                    Logger.e(ex.message)
                    // If autoFocus throws, a task is scheduled instead of an immediate retry.
                    startFocusTask()
                }
            }
        }
    }

    @Synchronized
    fun stopAutoFocus() {
        // Any onAutoFocus that arrives after this finds stopped set and schedules nothing.
        stopped = true
        if (ready) {
            cancelFocusTask()
        }
    }

    //----------------------------------------------------------------------------------------------
    // interface 'AutoFocusCallback'
    //----------------------------------------------------------------------------------------------
    @Synchronized
    override fun onAutoFocus(success: Boolean, camera: Camera?) {
        // The next focus run is deferred to a task rather than started directly inside the camera
        // callback.
        focusing = false

        startFocusTask()
    }

    companion object {
        /**
         * Base half-height of the focus rectangle in camera area units, scaled by the software
         * zoom factor.
         */
        private const val FOCUS_HEIGHT = 300
    }
}
