package com.torroren.android.frontend.utils

import android.content.Context
import availability.ApiAvailability
import availability.VersionCodes

object PlayServices {
  fun areAvailable(context: Context): Boolean {
    // Any result other than 0 is reported as unavailable.
    return ApiAvailability.getInstance()
        .isGooglePlayServicesAvailable(context, VersionCodes.REQUIRED_VERSION) == 0
  }
}
