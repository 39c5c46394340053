package com.torroren.android.frontend.ui.main

import activity.HostActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.torroren.android.frontend.MainViewModel
import com.torroren.android.frontend.Permissions
import com.torroren.android.frontend.defaultStates
import navigation.NavController
import navigation.SaveableScreenState
import navigation.navigate

internal class ContentContentClosure6x6x2(
        private val notificationSupport: Boolean,
        private val activity: HostActivity,
        private val state: MainViewModel,
        private val navController: NavController
) : @Composable (AnimatedContentScope, SaveableScreenState) -> Unit
{
    @Composable
    override fun invoke(
            scope: AnimatedContentScope,
            screenState: SaveableScreenState
    )
    {
        val permissions = when
        {
            notificationSupport -> Permissions.all
            else -> Permissions.all.filter { it != Permissions.notification }
        }

        com.torroren.android.frontend.ui.onboarding.Permissions(
                activity,
                permissions,
                defaultStates(permissions),
                onSelect = { permission ->
                    // location and camera need no handling here
                    when(permission)
                    {
                        Permissions.location -> Unit
                        Permissions.camera -> Unit
                    }
                },
                onDeny = { permission ->
                    when(permission)
                    {
                        Permissions.location -> state.locationEnabled.set(false)
                        Permissions.notification -> state.notificationsEnabled.set(false)
                    }
                },
                onBack = { navController.goBack() },
                onDone = {
                    navController.navigate(when
                    {
                        state.walletFeatureIsEnabled -> NAV.ONBOARDING_WALLET
                        else -> NAV.ONBOARDING_TUTORIAL
                    }.route)
                }
        )
    }
}
