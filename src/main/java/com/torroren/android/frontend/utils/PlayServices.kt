/*
 * Asks Google Play services, through GoogleApiAvailability, whether it is present on this device
 * at or above the version code the client library was built against.
 */
package com.torroren.android.frontend.utils

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight

object PlayServices {
  fun areAvailable(context: Context): Boolean {
    // Any result other than SUCCESS is reported as unavailable.
    return GoogleApiAvailability.getInstance()
        .isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == ConnectionResult.SUCCESS
  }
}
