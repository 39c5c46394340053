package com.torroren.android.frontend.ui.main

import androidx.activity.ComponentActivity as HostActivity
import androidx.compose.runtime.State
import androidx.navigation.compose.composable
import com.torroren.android.frontend.MainViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder as AnimatedNavGraphBuilder

/**
 * The notifications route.
 */
internal class NotificationsGraph(
        private val state: MainViewModel,
        private val activity: HostActivity,
        private val recentInstallIdDelegate: State<String>,
        private val navController: NavController
) : (AnimatedNavGraphBuilder) -> Unit
{
    override fun invoke(
            builder: AnimatedNavGraphBuilder
    )
    {
        builder.composable(route = NAV.NOTIFICATIONS.route) {
            Notifications(
                    activity,
                    state.notificationAPI,
                    installID = recentInstallIdDelegate.value,
                    onNewUnreadCount = UnreadCountSetter(state),
                    onDone = NotificationsDone(navController)
            )
        }
    }
}
