package camerahost

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.view.SurfaceView
import android.view.View
import app.camera.CameraController
import app.device.config.CameraApi
import app.device.config.DeviceConfigRegistry
import camera.CameraCompatibility
import camera1.Camera1ApiController
import camera1.SurfaceCallback
import com.torroren.android.sdk.integration.AvCameraConfig
import com.torroren.android.sdk.integration.AvCompatibility.CompatibilityLevel
import com.torroren.android.sdk.scan.session.CaptureInfo
import com.torroren.android.sdk.scan.session.avas.AvasCameraInfo
import com.torroren.android.sdk.scan.session.avas.Camera1ApiAvasCameraInfo
import com.torroren.avas.dtos.ExposureControl
import com.torroren.avas.dtos.ExposureControlMode
import com.torroren.avas.dtos.ExposureControlPID
import com.torroren.avcore.dtos.FrameEncoding
import params.CameraParams

/** What a camera back end reports to the scan. */
interface CameraEvents {
    fun onFrameCaptured(frameEncoding: FrameEncoding, imageData: ByteArray, width: Int, height: Int, captureInfo: CaptureInfo)
    fun reportCameraError(errorMessage: String)
    fun onCameraSelected(cameraSelected: AvasCameraInfo, camerasAvailable: ArrayList<AvasCameraInfo>, width: Int, height: Int)
}

/** What the scan asks of a camera back end. */
interface CameraControl {
    val view: View?
    fun setExposure(locked: Boolean, compensation: Double)
    fun setTorch(on: Boolean)
    fun setFocusMetering(meteringRectangles: List<*>)
    fun resetFocus()
    fun stop()
}

/** Runs the camera back end for the scan screen while it is active, with the exposure control the session configures. */
class CameraHost(private val activity: Activity, private val config: AvCameraConfig, private val events: CameraEvents) : CameraParams {
    var control: CameraControl? = null
        private set
    var exposurePidController: ExposurePidController? = null
        private set

    /**
     * Opens the back end the device config forces, else Camera2 where the camera fully supports it, else
     * Camera API 1 (with the device's focus settings); each starts once its preview surface exists.
     */
    fun activate() {
        val device = DeviceConfigRegistry.getForCurrentDevice().cameraConfig
        val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        if (device.forcedCameraApi == CameraApi.API_2 || device.forcedCameraApi == null &&
            CameraCompatibility.selectCamera(manager, config).level == CompatibilityLevel.FULL) {
            control = CameraController(activity, events, config, this)
            return
        }
        val controller = Camera1ApiController()
        controller.context = activity
        controller.config = config
        controller.listener = events
        controller.focusSettings = device.camera1API
        val flash = activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        controller.buffers = ArrayList<AvasCameraInfo>((0 until Camera.getNumberOfCameras()).map { id ->
            val info = Camera.CameraInfo().also { Camera.getCameraInfo(id, it) }
            Camera1ApiAvasCameraInfo(id, info.facing, flash && info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
        })
        controller.surfaceView = SurfaceView(activity)
        controller.surfaceHolder = controller.surfaceView!!.holder
        controller.surfaceCallback = SurfaceCallback(controller)
        controller.surfaceHolder!!.addCallback(controller.surfaceCallback)
        control = controller
    }

    override fun onExposureReset() {
        exposurePidController?.reset()
    }

    fun deactivate() {
        control?.stop()
        control = null
    }

    fun applyExposurePidControllerConfiguration(exposureControl: ExposureControl) {
        if (exposureControl.mode == ExposureControlMode.LABEL_PID && exposureControl.labelPID != null) {
            exposurePidController = ExposurePidController(exposureControl.labelPID)
        } else {
            exposurePidController = null
            control?.setExposure(true, exposureControl.fixedEV)
        }
    }

    /** One step of the exposure PID loop; the exposure value to set, or null without a running controller. */
    fun applyExposurePidContumpationStep(timestamp: Long, setPoint: Double, processValue: Double): Double? =
        exposurePidController?.takeIf { it.isEnabled() }?.step(timestamp, setPoint, processValue)
}

/** PID controller of the camera's exposure towards the set point the core reports for the label. */
class ExposurePidController(private val pid: ExposureControlPID) {
    private var integral = 0.0
    private var lastError = 0.0
    private var lastTimestamp = -1L

    fun isEnabled() = true

    @Synchronized
    fun step(timestamp: Long, setPoint: Double, processValue: Double): Double {
        val error = setPoint - processValue
        val dt = if (lastTimestamp < 0 || timestamp <= lastTimestamp) 0.0 else (timestamp - lastTimestamp) / 1000.0
        integral += error * dt
        pid.integralLimit?.let { integral = it.clamp(integral) }
        val derivative = if (dt > 0) (error - lastError) / dt else 0.0
        lastError = error
        lastTimestamp = timestamp
        val output = pid.kp * error + pid.ki * integral + pid.kd * derivative
        return (pid.outputLimit?.clamp(output) ?: output) * pid.outputScale
    }

    @Synchronized
    fun reset() {
        integral = 0.0
        lastError = 0.0
        lastTimestamp = -1L
    }
}
