/*
 * Renders notification-related settings toggles as a composable, reading current values from
 * constructor fields and reporting changes through the paired setter callbacks.
 */
package com.torroren.android.frontend.ui.settings

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import com.torroren.android.frontend.R

internal class NotificationsSection(
    private val context: Context,
    private val scanSoundEnabled: Boolean,
    private val setScanSoundEnabled: (Boolean) -> Unit,
    private val scanVibrationEnabled: Boolean,
    private val setScanVibrationEnabled: (Boolean) -> Unit,
    private val notificationSupport: Boolean,
    private val setNotificationsEnabled: (Boolean) -> Unit,
    private val notificationsEnabled: Boolean,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Toggle(context.getString(R.string.settings_scan_sounds),scanSoundEnabled, setScanSoundEnabled)
        Toggle(context.getString(R.string.settings_scan_vibrations),scanVibrationEnabled, setScanVibrationEnabled)
        // When notificationSupport is false, neither the permission launcher nor the notifications
        // toggle is created.
        if (notificationSupport) {
            val notificationPermissionLauncher = rememberLauncherForActivityResult(
                RequestPermission(),
                remember(setNotificationsEnabled) {
                    NotificationPermissionResult(setNotificationsEnabled)
                },
            )
            // Changes go through NotificationsToggleChange, which gets both the permission
            // launcher and the setter rather than the setter alone.
            Toggle(
                context.getString(R.string.settings_scan_notifications),
                notificationsEnabled,
                NotificationsToggleChange(notificationPermissionLauncher, setNotificationsEnabled)
            )
        }
    }
}
