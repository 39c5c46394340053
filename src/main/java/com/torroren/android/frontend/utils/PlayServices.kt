package com.torroren.android.frontend.utils

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability as ApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight as VersionCodes

object PlayServices {
  fun areAvailable(context: Context): Boolean {
    // Any result other than SUCCESS is reported as unavailable.
    return ApiAvailability.getInstance()
        .isGooglePlayServicesAvailable(context, VersionCodes.GOOGLE_PLAY_SERVICES_VERSION_CODE) == ConnectionResult.SUCCESS
  }
}
