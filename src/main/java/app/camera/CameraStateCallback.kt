package app.camera

import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import app.device.config.DeviceConfigRegistry
import app.device.config.FocusMode
import kotlin.concurrent.withLock

/** Once the camera is open, starts its session: preview and image reader, repeating with the device's focus mode. */
class CameraStateCallback(private val controller: CameraController) : CameraDevice.StateCallback() {
    override fun onOpened(camera: CameraDevice): Unit = with(controller) {
        cameraDevice = camera
        try {
            val targets = listOf(surface!!, imageReader!!.surface)
            val builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            targets.forEach(builder::addTarget)
            builder.set(CaptureRequest.CONTROL_AF_MODE, afMode())
            camera.createCaptureSession(targets, object : CameraCaptureSession.StateCallback() {
                override fun onConfigured(session: CameraCaptureSession) {
                    cameraLock.withLock {
                        characteristics = cameraManager.getCameraCharacteristics(camera.id)
                        captureSession = session
                        requestBuilder = builder
                        session.setRepeatingRequest(builder.build(), sessionState.exposureCallback, backgroundHandler)
                    }
                }

                override fun onConfigureFailed(session: CameraCaptureSession) =
                    sessionState.listener.reportCameraError("Camera session could not be configured.")
            }, backgroundHandler)
        } catch (e: CameraAccessException) {
            sessionState.listener.reportCameraError("Camera session failed: ${e.message}")
        }
    }

    override fun onDisconnected(camera: CameraDevice) {
        camera.close()
        controller.cameraDevice = null
    }

    override fun onError(camera: CameraDevice, error: Int) {
        onDisconnected(camera)
        controller.sessionState.listener.reportCameraError("Camera error $error.")
    }

    companion object {
        /** The autofocus mode the device config asks for, continuous by default. */
        fun afMode() = when (DeviceConfigRegistry.getForCurrentDevice().cameraConfig.camera2API?.focusMode) {
            FocusMode.AUTO -> CameraMetadata.CONTROL_AF_MODE_AUTO
            FocusMode.MACRO -> CameraMetadata.CONTROL_AF_MODE_MACRO
            else -> CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE
        }
    }
}
