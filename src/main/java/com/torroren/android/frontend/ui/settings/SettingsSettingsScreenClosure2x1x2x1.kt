package com.torroren.android.frontend.ui.settings

import androidx.activity.result.ActivityResultLauncher

internal class SettingsSettingsScreenClosure2x1x2x1(
        private val permissionLauncher: ActivityResultLauncher<String>,
        private val setNotificationsEnabled: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
        else {
            setNotificationsEnabled(false)
        }
    }
}
