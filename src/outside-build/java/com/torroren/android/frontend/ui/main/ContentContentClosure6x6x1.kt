package com.torroren.android.frontend.ui.main

import activity.HostActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import com.torroren.android.frontend.MainViewModel
import com.torroren.android.frontend.ui.onboarding.IntroAndLegal
import navigation.NavController
import navigation.SaveableScreenState
import navigation.navigate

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
        IntroAndLegal(
                activity,
                onOpenEULA = { navController.navigate(NAV.SETTINGS_EULA.route) },
                onOpenPrivacyPolicy = { navController.navigate(NAV.SETTINGS_PP.route) },
                onAccept = {
                    state.legalCompleted.set(true)
                    navController.navigate(NAV.ONBOARDING_PERMISSIONS.route)
                }
        )
    }
}
