/*
 * Reacts to the notifications switch: switching on asks for the post-notifications permission, and
 * switching off disables notifications right away.
 */
package com.torroren.android.frontend.ui.settings

import androidx.activity.result.ActivityResultLauncher

internal class NotificationsToggleChange(
        private val permissionLauncher: ActivityResultLauncher<String>,
        private val setNotificationsEnabled: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        if (enabled) {
            // Notifications are not enabled here; this branch only launches the permission
            // request.
            permissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
        else {
            setNotificationsEnabled(false)
        }
    }
}
