/*
 * Exposes the SDK's persisted values as properties backed by one private SharedPreferences file.
 * Each read and write goes straight through the delegates in PreferenceProperty, with no in-memory
 * cache. A missing key returns the declared default, and resetToDefault empties the file so every
 * property reverts to its default.
 */
package com.torroren.android.sdk.commons.settings

import android.content.Context

class AvSdkSettings(context: Context) {

    companion object {
        const val SHARED_PREF_NAME = "AvSdkSharedPreferences"
    }

    private val pref = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE)

    /**
     * Property names and stored keys differ; renaming a key string leaves previously stored values
     * unreachable.
     */
    var recentInstallId by pref.stringOpt("coreRecentInstallID")
    var recentSessionId by pref.stringOpt("recentSessionID")
    var openAppSettingsForCameraPermission by pref.bool("openAppSettingsForCameraPermission", false)
    var requestLocationPermissionAgain by pref.bool("requestLocationPermissionAgain", true)
    var recentSlid by pref.stringOpt("recentSLID")

    // the legacy core (CoreLegacy) and its scan screen
    var coreV6Settings by pref.stringOpt("coreSettings")
    var legacyRecentSessionId by pref.stringOpt("legacyRecentSessionID")
    var incidentReportConfig by pref.stringOpt("incidentReportConfig")
    var suggestedUsabilityId by pref.long("suggestedUsabilityId", 0)
    /**
     * Stored as a string set, so duplicates are dropped and the original order is not kept.
     */
    var avasEndpointsV10 by pref.stringList("sessionEndpointsV10", emptyList())
    var avasEndpointsV10ApiHash by pref.int("sessionEndpointsV10ApiHash", 0)
    var isLocationPermissionDenied by pref.bool("locationPermissionDenied", false)
    var isFirstTimeAskingLocationPermission by pref.bool("firstTimeAskingLocationPermission", true)
    var isFirstTimeAskingCameraPermission by pref.bool("firstTimeAskingCameraPermission", true)

    /** The legacy session server when no endpoints are configured. */
    val avasEndpointsV10Defaults: List<String>
        get() = listOf((System.getProperty("torroren.server") ?: "https://session.torroren.example/") + "api/v10/session")

    /**
     * Clears every key in the file, including keys not declared here, and apply writes to disk
     * asynchronously.
     */
    fun resetToDefault() {
        pref.edit()
                .clear()
                .apply()
    }
}
