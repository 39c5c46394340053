package com.torroren.android.sdk.integration.configs

/**
 * Defaults for the built-in camera
 */
open class IAvCamera {

    /**
     * Enum for which camera will be used
     */
    enum class CameraFacing { FRONT, BACK }

    /**
     * Initial zoom factor of the camera (1.5x by default)
     */
    open fun softwareZoomFactor(): Double = 1.5

    /**
     * If true, tries to turn on torch initially
     */
    open fun isTorchInitiallyOn(): Boolean = true

    /**
     * If front or back camera shall be used
     */
    open fun cameraFacing(): CameraFacing = CameraFacing.BACK
}
