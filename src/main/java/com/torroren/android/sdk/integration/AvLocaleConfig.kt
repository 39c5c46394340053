/*
 * Holds locale settings that an app changes by subclassing: with no override there is no forced
 * locale, LocaleHelper's supported list and the device default, while parcelling writes one marker
 * int and createFromParcel always rebuilds a base AvLocaleConfig.
 */
package com.torroren.android.sdk.integration

import android.os.Parcel
import android.os.Parcelable
import com.torroren.android.sdk.commons.locale.LocaleHelper
import java.util.Locale

open class AvLocaleConfig : Parcelable {
    open fun locale(): Locale? = null
    open fun appSupportedLocales(): List<Locale> = LocaleHelper.supportedLocales()
    /**
     * Locale.getDefault is read on each call, so later changes to the default locale are picked
     * up.
     */
    open fun defaultLocale(): Locale = Locale.getDefault()

    // region - Implementing Parcelable without external libs -----------------------------------

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<AvLocaleConfig> {
        override fun createFromParcel(parcel: Parcel): AvLocaleConfig {
            // Consumes the int from writeToParcel without using its value; reads and writes must
            // stay in step.
            parcel.readInt()
            return AvLocaleConfig()
        }

        override fun newArray(size: Int): Array<AvLocaleConfig?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AvLocaleConfig> = Creator()
    }
    // endregion
}
