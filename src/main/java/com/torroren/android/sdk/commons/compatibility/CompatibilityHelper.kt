/*
 * Rates how well the device supports a scan's camera configuration: an unsupported configuration
 * yields LIMITED, otherwise the level comes from the camera selected through the system camera
 * service.
 */
package com.torroren.android.sdk.commons.compatibility

import camera.CameraCompatibility
import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import com.torroren.android.sdk.integration.AvCompatibility
import com.torroren.android.sdk.integration.AvScanConfig

object CompatibilityHelper {
    @Throws(CameraAccessException::class)
    fun isDeviceCompatible(context: Context, scanConfig: AvScanConfig): AvCompatibility.CompatibilityLevel {
        val cameraConfig = scanConfig.cameraConfig()
        // The support check runs first, so camera selection is attempted only for a supported
        // configuration.
        return if (!CameraCompatibility.isCameraSupported(context, cameraConfig)) {
            AvCompatibility.CompatibilityLevel.LIMITED
        } else {
            val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            CameraCompatibility.selectCamera(manager, cameraConfig).level
        }
    }
}
