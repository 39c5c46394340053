package camera

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import com.torroren.android.sdk.integration.AvCameraConfig
import com.torroren.android.sdk.integration.AvCompatibility.CompatibilityLevel

/** Whether the device has a camera the scan can use, and how well it supports it. */
object CameraCompatibility {
    class Selection(val cameraId: String?, val level: CompatibilityLevel)

    fun isCameraSupported(context: Context, config: AvCameraConfig) =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    /** The camera facing as configured: full support unless its hardware level is legacy; none there is incompatible. */
    fun selectCamera(manager: CameraManager, config: AvCameraConfig): Selection {
        val facing = if (config.facing() == AvCameraConfig.CameraFacing.FRONT) CameraMetadata.LENS_FACING_FRONT else CameraMetadata.LENS_FACING_BACK
        val id = manager.cameraIdList.firstOrNull { manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == facing }
            ?: return Selection(null, CompatibilityLevel.INCOMPATIBLE)
        val level = manager.getCameraCharacteristics(id).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)
        return Selection(id, if (level == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) CompatibilityLevel.LIMITED else CompatibilityLevel.FULL)
    }
}
