package com.torroren.android.sdk.integration

import android.content.Context
import android.hardware.camera2.CameraAccessException

import com.torroren.android.sdk.commons.compatibility.CompatibilityHelper

/**
 * Checks whether the device the SDK is running on is compatible.
 */
object AvCompatibility {

    /**
     * Returns how far the device is compatible with the SDK for the given scan configuration.
     */
    @Throws(CameraAccessException::class)
    fun isDeviceCompatible(context: Context, scanConfig: AvScanConfig = AvScanConfig()) = CompatibilityHelper.isDeviceCompatible(context, scanConfig)

    enum class CompatibilityLevel {
        INCOMPATIBLE,
        LIMITED,
        FULL
    }
}
