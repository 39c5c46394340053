package com.torroren.android.frontend.ui.main

import activity.HostActivity
import androidx.compose.runtime.State
import animatednavigation.composable
import com.torroren.android.frontend.MainViewModel
import navigation.AnimatedNavGraphBuilder
import navigation.NavController

/**
 * The notifications route.
 */
internal class ContentContentClosure6x4(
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
                    recentInstallId = recentInstallIdDelegate.value,
                    onRefresh = ContentContentClosure6x4x1x1(state),
                    onBack = ContentContentClosure6x4x1x2(navController)
            )
        }
    }
}
