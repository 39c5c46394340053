package com.torroren.android.core.app.common.preferences

import android.content.Context

/** The brand app's own settings, in the preferences file "AvAppSharedPreferences". */
class NotificationPreferences(context: Context?) {
    private val pref = context!!.getSharedPreferences("AvAppSharedPreferences", Context.MODE_PRIVATE)

    private fun put(key: String, value: Any?) = pref.edit().apply {
        when (value) {
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            else -> putString(key, value as String?)
        }
    }.apply()

    /** Revision 3 is the current one: a fresh install has nothing to migrate. */
    fun getMigrationRevision() = pref.getInt("migrationRevision", 3)
    fun setMigrationRevision(revision: Int) = put("migrationRevision", revision)
    fun getEulaAcceptedDate() = pref.getLong("eulaAcceptedDate", 0)
    fun setEulaAcceptedDate(date: Long) = put("eulaAcceptedDate", date)
    fun isFirstTime() = pref.getBoolean("isFirstTime", true)
    fun setFirstTime(firstTime: Boolean) = put("isFirstTime", firstTime)
    fun isSoundEnabled() = pref.getBoolean("isSoundOn", true)
    fun setSoundEnabled(on: Boolean) = put("isSoundOn", on)
    fun isVibrationEnabled() = pref.getBoolean("isVibrationOn", true)
    fun setVibrationEnabled(on: Boolean) = put("isVibrationOn", on)
    fun isPushNotificationsEnabled() = pref.getBoolean("isPushNotificationsON", true)
    fun setPushNotificationsEnabled(on: Boolean) = put("isPushNotificationsON", on)
    fun getPushToken() = pref.getString("pushToken", null)
    fun setPushToken(token: String?) = put("pushToken", token)
    fun getRegisteredPushToken() = pref.getString("registeredPushToken", null)
    fun setRegisteredPushToken(token: String?) = put("registeredPushToken", token)
    fun isNotificationDialogDismissed() = pref.getBoolean("notificationDialogDismissed", false)
    fun setNotificationDialogDismissed(dismissed: Boolean) = put("notificationDialogDismissed", dismissed)

    /** The app customisation's state (-1: removed by the remote configuration). */
    fun setCustomizationState(state: Int) = put("customizationState", state)
    /** The recording module (see RecordingOptions.RecordingMode): recording is off unless set. */
    fun getRecordingMode() = pref.getInt("recordingMode", 0)
    fun isPresetMode() = pref.getBoolean("presetMode", false)
    fun getScanId() = pref.getInt("scanId", 0)
    fun setScanId(id: Int) = put("scanId", id)
    fun isAllSelected() = pref.getBoolean("allSelected", false)
    fun setAllSelected(selected: Boolean) = put("allSelected", selected)
    fun getUploadIndex() = pref.getInt("uploadIndex", 0)
    fun setUploadIndex(index: Int) = put("uploadIndex", index)
    /** The recordings kept after an upload: none. */
    fun getUploadLimit() = pref.getInt("uploadLimit", 0)
}
