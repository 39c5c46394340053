/*
 * Supplies the content for the onboarding permissions destination. It picks which permissions to
 * ask for, records declines in the view model, and moves on to the wallet or tutorial step when
 * finished.
 */
package com.torroren.android.frontend.ui.main

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.torroren.android.frontend.MainViewModel
import com.torroren.android.frontend.Permissions
import com.torroren.android.frontend.defaultStates
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController

internal class OnboardingPermissionsRoute(
        private val notificationSupport: Boolean,
        private val activity: ComponentActivity,
        private val state: MainViewModel,
        private val navController: NavController
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit
{
    @Composable
    override fun invoke(
            scope: AnimatedContentScope,
            screenState: NavBackStackEntry
    )
    {
        // When notificationSupport is false, only Permissions.notification is dropped, and the
        // rest of Permissions.all keeps its order.
        val permissions = when
        {
            notificationSupport -> Permissions.all
            else -> Permissions.all.filter { it != Permissions.notification }
        }

        // The screen is named in full because the simple name Permissions here refers to the
        // imported com.torroren.android.frontend.Permissions.
        com.torroren.android.frontend.ui.onboarding.Permissions(
                activity,
                permissions,
                permissions.defaultStates(),
                onPermissionGranted = { permission ->
                    // location and camera need no handling here
                    when(permission)
                    {
                        Permissions.location -> Unit
                        Permissions.camera -> Unit
                    }
                },
                onPermissionDeclined = { permission ->
                    when(permission)
                    {
                        // A declined location or notification permission switches the matching
                        // setting off, while any other declined permission, such as camera,
                        // changes nothing.
                        Permissions.location -> state.locationEnabled.value = false
                        Permissions.notification -> state.notificationsEnabled.value = false
                    }
                },
                onBack = { navController.navigateUp() },
                onDone = {
                    navController.navigate(when
                    {
                        // The flag is read when onDone fires, so the next step follows its value
                        // at that moment; for example, false sends the user straight to the
                        // tutorial.
                        state.walletFeatureIsEnabled -> NAV.ONBOARDING_WALLET
                        else -> NAV.ONBOARDING_TUTORIAL
                    }.route)
                }
        )
    }
}
