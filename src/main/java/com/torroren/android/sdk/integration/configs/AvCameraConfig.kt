package com.torroren.android.sdk.integration.configs

/**
 * Set custom capturing parameters like the camera to use, resolution,
 * initial torch on/off, and software zoom into the scanning viewport.
 */
open class AvCameraConfig {

    /**
     * Specifies the camera direction to use.
     */
    open fun  facing(): CameraFacing {
        // Rear camera by default; override to use FRONT.
        return CameraFacing.BACK
    }

    enum class CameraFacing {
        FRONT,
        BACK
    }

    /**
     * Resolution of the camera frames.
     */
    open fun  frameResolution(): FrameResolution {
        return FrameResolution.FULL_HD
    }

    /**
     * Frame resolution choices; the leading underscore lets _4K be a valid identifier.
     */
    enum class FrameResolution {
        FULL_HD,
        WQ_HD,
        _4K
    }

    /**
     * Determines if the torch (flash-light) is turned on in the beginning
     */
    open fun  isTorchInitiallyOn(): Boolean{
        // The torch starts on by default; override to return false for scans without light.
        return true
    }

    /**
     * Controls the amount of software zoom into the scanning viewport.
     */
    open fun  softwareZoomFactor(): Double{
        // Software zoom factor. At 1.8 the viewport shows about 1/1.8, roughly 56%, of the frame
        // width.
        return 1.8
    }
}
