/*
 * Adds the notifications destination to a navigation graph when invoked. The screen gets the view
 * model's notificationAPI, the current install ID, and callback objects built from the view model
 * and the nav controller.
 */
package com.torroren.android.frontend.ui.main

import androidx.activity.ComponentActivity
import androidx.compose.runtime.State
import androidx.navigation.compose.composable
import com.torroren.android.frontend.MainViewModel
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder

/**
 * The notifications route.
 */
internal class NotificationsGraph(
        private val state: MainViewModel,
        private val activity: ComponentActivity,
        private val recentInstallIdDelegate: State<String>,
        private val navController: NavController
) : (NavGraphBuilder) -> Unit
{
    override fun invoke(
            builder: NavGraphBuilder
    )
    {
        builder.composable(route = NAV.NOTIFICATIONS.route) {
            // The install ID is read during composition, so a change to that State recomposes the
            // screen with the new value.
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
