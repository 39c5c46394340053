package com.torroren.android.frontend.ui.settings

internal class SettingsSettingsScreenPermissionLauncherClosure2x1x2x1x1(
        private val setNotificationsEnabled: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            setNotificationsEnabled(true)
        }
    }
}
