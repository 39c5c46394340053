package com.torroren.android.sdk.integration

import android.os.Parcel
import android.os.Parcelable

enum class AvScanError : Parcelable {
    UNKNOWN,

    /**
     * The scanning failed due to a unavailability of the camera feature.
     */
    CAMERA_UNAVAILABLE,

    /**
     * The SDK is not up-to-date and needs at least one update.
     */
    OUTDATED,

    /**
     * Access to the API by the SDK was denied due to a forbidden API key.
     */
    INVALID_API_KEY,

    /**
     * The SDK was blocked from performing requests to the server.
     */
    POLICY_VIOLATION;

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AvScanError> = Creator()
    }

    class Creator : Parcelable.Creator<AvScanError> {
        override fun createFromParcel(parcel: Parcel): AvScanError = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<AvScanError?> = arrayOfNulls(size)
    }
}
