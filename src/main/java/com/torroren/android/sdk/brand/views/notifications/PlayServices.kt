/*
 * Reports whether Google Play Services is usable, which is true only when the availability check
 * returns SUCCESS for the given context.
 */
package com.torroren.android.sdk.brand.views.notifications

import android.content.Context

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

object PlayServices {
    fun areAvailable(activity: Context): Boolean {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS
    }
}
