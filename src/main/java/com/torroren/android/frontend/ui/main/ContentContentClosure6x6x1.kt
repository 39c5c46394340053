/*
 * Shows the intro-and-legal onboarding screen as navigation content: its links open the EULA and
 * privacy-policy routes, and on completion it records legal acceptance in the view model, then
 * navigates to permissions.
 */
package com.torroren.android.frontend.ui.main

import androidx.activity.ComponentActivity as HostActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.torroren.android.frontend.MainViewModel
import com.torroren.android.frontend.ui.onboarding.IntroAndLegal
import androidx.navigation.NavBackStackEntry as SaveableScreenState
import androidx.navigation.NavController

/**
 * Implements the composable two-argument function type, so an instance can serve directly as
 * destination content.
 */
internal class ContentContentClosure6x6x1(
        private val activity: HostActivity,
        private val navController: NavController,
        private val state: MainViewModel
) : @Composable (AnimatedContentScope, SaveableScreenState) -> Unit
{
    @Composable
    override fun invoke(
            scope: AnimatedContentScope,
            screenState: SaveableScreenState
    )
    {
        // Scope and screen state go unused; onDone sets legalCompleted before navigating.
        IntroAndLegal(
                activity,
                onOpenEULA = { navController.navigate(NAV.SETTINGS_EULA.route) },
                onOpenPP = { navController.navigate(NAV.SETTINGS_PP.route) },
                onDone = {
                    state.legalCompleted.value = true
                    navController.navigate(NAV.ONBOARDING_PERMISSIONS.route)
                }
        )
    }
}
