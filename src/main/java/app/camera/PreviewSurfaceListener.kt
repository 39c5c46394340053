package app.camera

import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraMetadata
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Size
import android.view.Surface
import android.view.TextureView
import camera.CameraCompatibility
import com.torroren.android.sdk.integration.AvCameraConfig.FrameResolution
import com.torroren.android.sdk.scan.session.avas.AvasCameraInfo
import com.torroren.android.sdk.scan.session.avas.Camera2ApiAvasCameraInfo
import android.hardware.camera2.CameraCharacteristics

/**
 * Once the preview's texture exists: picks the configured camera, sizes preview and image reader to
 * its frames, tells the scan of the cameras and opens the camera.
 */
class PreviewSurfaceListener(private val controller: CameraController) : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int): Unit = with(controller) {
        val config = preview.cameraConfig
        val listener = sessionState.listener
        val id = CameraCompatibility.selectCamera(cameraManager, config).cameraId
            ?: return listener.reportCameraError("No camera available.")
        cameraId = id
        activeCamera = MultiCamera(id)
        val (frameWidth, frameHeight) = when (config.frameResolution()) {
            FrameResolution.FULL_HD -> 1920 to 1080
            FrameResolution.WQ_HD -> 2560 to 1440
            FrameResolution._4K -> 3840 to 2160
        }
        val sizes = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)?.getOutputSizes(ImageFormat.YUV_420_888)
        val size = chooseSize(sizes, frameWidth, frameHeight) ?: Size(frameWidth, frameHeight)
        previewSize = size
        preview.fitPreview(size.width, size.height)
        texture.setDefaultBufferSize(size.width, size.height)
        surface = Surface(texture)
        applyTransform(this)
        backgroundThread = HandlerThread("CameraBackground").apply { start() }
        backgroundHandler = Handler(backgroundThread!!.looper)
        sessionState.captureState = Camera2CaptureInfo(null, null, null, null, null, null, null, null, null, null, null, null)
        imageReader = ImageReader.newInstance(size.width, size.height, ImageFormat.YUV_420_888, 2)
        imageReader!!.setOnImageAvailableListener(sessionState, backgroundHandler)
        listener.onCameraSelected(cameraInfo(id), ArrayList(cameraManager.cameraIdList.map(::cameraInfo)), size.width, size.height)
        try {
            cameraManager.openCamera(id, stateCallback, backgroundHandler)
        } catch (e: CameraAccessException) {
            listener.reportCameraError("Camera could not be opened: ${e.message}")
        }
    }

    /** What the scan's cloud is told of a camera. */
    private fun cameraInfo(id: String): AvasCameraInfo = controller.cameraManager.getCameraCharacteristics(id).let {
        val map = it.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        val minFocus = it.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE)
        Camera2ApiAvasCameraInfo(
            id, it.get(CameraCharacteristics.LENS_FACING), it.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true,
            map?.outputFormats, map?.getOutputSizes(ImageFormat.YUV_420_888),
            it.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES), CameraMetadata.CONTROL_AE_MODE_ON,
            it.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES), CameraStateCallback.afMode(),
            it.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_RANGE), it.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP)?.toString(),
            it.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE), minFocus, it.get(CameraCharacteristics.LENS_INFO_HYPERFOCAL_DISTANCE), minFocus?.let { d -> d > 0f },
            it.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES), it.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FILTER_DENSITIES),
            it.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS), it.get(CameraCharacteristics.LENS_INFO_AVAILABLE_OPTICAL_STABILIZATION),
            it.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)?.contains(CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA),
            it.get(CameraCharacteristics.INFO_VERSION), it.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM), it.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE),
            it.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL),
        )
    }

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture) = true

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
}
