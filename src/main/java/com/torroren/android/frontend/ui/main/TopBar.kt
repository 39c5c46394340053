/*
 * Draws the app's top bar: a fixed title, a menu button on the left, and notification and help
 * buttons on the right. The bar keeps no state of its own, and each button just calls the callback
 * it was given. The caller decides whether the notifications button appears and passes in the
 * unread count that drives its red dot, so the bar is redrawn whenever those arguments change.
 */
package com.torroren.android.frontend.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Each callback goes straight to an onClick, so the caller is in charge of opening and closing the
 * settings, notifications and help screens.
 */
@Composable
fun TopBar(
    toggleSettingsScreen: () -> Unit,
    showNotificationsButton: Boolean,
    unreadNotificationCount: Int,
    toggleNotificationsScreen: () -> Unit,
    toggleHelpScreen: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxWidth()
    ) {
        // The transparent container color in the colors argument lets whatever lies behind the bar
        // show through.
        CenterAlignedTopAppBar(
            title = {
                Text(
                    text = "Acme Scan"
                )
            },
            navigationIcon = {
                IconButton(
                    onClick = toggleSettingsScreen
                ) {
                    Icon(
                        imageVector = Icons.Default.Menu,
                        contentDescription = null
                    )
                }
            },
            actions = {
                if (showNotificationsButton)
                    IconButton(
                        onClick = toggleNotificationsScreen
                    ) {
                        Icon(
                            imageVector = Icons.Default.Notifications,
                            contentDescription = null,
                            modifier = Modifier.size(36.dp),
                            tint = Color.White,
                        )
                        // Red dot badge shown while there are unread notifications
                        if (unreadNotificationCount != 0) {
                            Box(
                                modifier = Modifier.offset(x = 12.dp, y = -12.dp),
                                contentAlignment = Alignment.TopEnd
                            ) {
                                Box(
                                    modifier = Modifier
                                        .size(12.dp)
                                        .background(Color.Red, shape = CircleShape)
                                )
                            }
                        }

                    }
                IconButton(
                    onClick = toggleHelpScreen
                ) {
                    // The help button is always shown, and it comes after the notifications button
                    // when that button is present.
                    Icon(
                        imageVector = Icons.Default.Info,
                        contentDescription = null
                    )
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color.Transparent
            ),
        )
    }
}
