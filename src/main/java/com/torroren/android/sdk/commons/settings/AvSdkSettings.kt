package com.torroren.android.sdk.commons.settings

import android.content.Context

class AvSdkSettings(context: Context) {

    companion object {
        const val SHARED_PREF_NAME = "AvSdkSharedPreferences"
    }

    private val pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)

    var recentInstallId by pref.stringOpt("coreRecentInstallID")
    var recentSessionId by pref.stringOpt("recentSessionID")
    var openAppSettingsForCameraPermission by pref.bool("openAppSettingsForCameraPermission", false)
    var requestLocationPermissionAgain by pref.bool("requestLocationPermissionAgain", true)
    var recentSlid by pref.stringOpt("recentSLID")

    fun resetToDefault() {
        pref.edit()
                .clear()
                .apply()
    }
}
