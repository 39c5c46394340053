/*
 * Provides camera defaults through open methods that subclasses override: the back camera, full HD
 * frames, the torch on and a software zoom of 2.0.
 */
package com.torroren.android.sdk.integration

import android.os.Parcel
import android.os.Parcelable

open class AvCameraConfig constructor() : Parcelable {

    open fun facing() = CameraFacing.BACK

    open fun frameResolution() = FrameResolution.FULL_HD

    open fun isTorchInitiallyOn() = true

    open fun softwareZoomFactor() = 2.0

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, parcelableWriteFlags: Int) {
        parcel.writeInt(1)
    }

    enum class CameraFacing {
        FRONT,
        BACK
    }

    enum class FrameResolution {
        FULL_HD,
        WQ_HD,
        _4K
    }

    class Creator : Parcelable.Creator<AvCameraConfig> {

        /**
         * The int written by writeToParcel is read and dropped, so every parcel round trip yields
         * a base AvCameraConfig, whatever subclass was written.
         */
        override fun createFromParcel(parcel: Parcel): AvCameraConfig {
            parcel.readInt()
            return AvCameraConfig()
        }

        override fun newArray(size: Int) = arrayOfNulls<AvCameraConfig>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AvCameraConfig> = Creator()
    }
}
