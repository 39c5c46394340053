package com.torroren.android.sdk.commons.settings

import android.content.Context

class AvSdkSettings(context: Context) {

    companion object {
        const val SHARED_PREF_NAME = "AvSdkSharedPreferences"
    }

    private val pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)

    var recentInstallId by stringOpt(pref, key = "coreRecentInstallID")
    var recentSessionId by stringOpt(pref, key = "recentSessionID")
    var openAppSettingsForCameraPermission by bool(pref, key = "openAppSettingsForCameraPermission", default = false)
    var requestLocationPermissionAgain by bool(pref, key = "requestLocationPermissionAgain", default = true)
    var recentSlid by stringOpt(pref, key = "recentSLID")

    fun resetToDefault() {
        pref.edit()
                .clear()
                .apply()
    }
}
