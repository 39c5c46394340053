/*
 * Handles the notification permission result: a grant turns notifications on, while a denial
 * changes nothing.
 */
package com.torroren.android.frontend.ui.settings

internal class NotificationPermissionResult(
        private val setNotificationsEnabled: (Boolean) -> Unit,
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            setNotificationsEnabled(true)
        }
    }
}
