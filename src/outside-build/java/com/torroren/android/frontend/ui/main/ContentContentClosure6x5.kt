package com.torroren.android.frontend.ui.main

import activity.HostActivity
import androidx.compose.runtime.State
import animatednavigation.composable
import com.torroren.android.frontend.ui.onboarding.Tutorial
import navigation.AnimatedNavGraphBuilder
import navigation.NavController

/**
 * The help (= tutorial) route.
 */
internal class ContentContentClosure6x5(
        private val activity: HostActivity,
        private val scanAssistEnabledDelegate: State<Boolean>,
        private val navController: NavController
) : (AnimatedNavGraphBuilder) -> Unit
{
    override fun invoke(builder: AnimatedNavGraphBuilder)
    {
        builder.composable(route = NAV.HELP.route) {
            Tutorial(
                    activity,
                    isOnboarding = false,
                    scanAssistEnabled = scanAssistEnabledDelegate.value,
                    onBack = { navController.goBack() },
                    onFinish = { navController.goBack() }
            )
        }
    }
}
