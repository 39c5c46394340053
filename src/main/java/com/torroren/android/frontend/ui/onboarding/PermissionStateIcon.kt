/*
 * Picks the icon for one permission's current state. Undecided and Determining reuse the
 * permission's own icon and differ only in tint: the theme's onBackground colour versus gray.
 * Granted and Denied swap in a check or an error icon instead. Each branch also sets its own
 * content description.
 */
package com.torroren.android.frontend.ui.onboarding

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.torroren.android.frontend.Permission

/**
 * Show the icon which represents 1 of the permission states (see [PermissionState])
 */
internal class PermissionStateIcon(
    private val permission: Permission
) : @Composable (PermissionState) -> Unit {
    @Composable
    override fun invoke(state: PermissionState) {
        when (state) {
            PermissionState.Undecided -> {
                ComposableIcon(
                    imageVector = permission.icon,
                    tint = MaterialTheme.colorScheme.onBackground,
                    contentDescription = "Undecided"
                )
            }
            PermissionState.Determining -> {
                ComposableIcon(
                    imageVector = permission.icon,
                    tint = Color.Gray,
                    contentDescription = "Determining"
                )
            }
            PermissionState.Granted -> {
                ComposableIcon(
                    imageVector = Icons.Default.CheckCircle,
                    tint = Color.Green,
                    contentDescription = "Granted"
                )
            }
            // Denied tints the error icon red when the permission is required and yellow when it
            // is optional, so refusals of required permissions stand out.
            PermissionState.Denied -> {
                ComposableIcon(
                    imageVector = Icons.Default.Error,
                    tint = if (permission.required) Color.Red else Color.Yellow
                )
            }
            else -> {
            }
        }
    }
}
