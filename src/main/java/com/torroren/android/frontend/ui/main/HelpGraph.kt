/*
 * Adds the help destination to a navigation graph when invoked with a NavGraphBuilder. The
 * destination shows the tutorial outside onboarding, and both of its exit callbacks pop one entry
 * off the back stack.
 */
package com.torroren.android.frontend.ui.main

import androidx.activity.ComponentActivity
import androidx.compose.runtime.State
import androidx.navigation.compose.composable
import com.torroren.android.frontend.ui.onboarding.Tutorial
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder

/**
 * The help (= tutorial) route.
 */
internal class HelpGraph(
        private val activity: ComponentActivity,
        private val scanAssistEnabledDelegate: State<Boolean>,
        private val navController: NavController
) : (NavGraphBuilder) -> Unit
{
    override fun invoke(builder: NavGraphBuilder)
    {
        builder.composable(route = NAV.HELP.route) {
            // The delegate's value is read inside the destination's content, so the tutorial
            // recomposes whenever the scan-assist state changes.
            Tutorial(
                    activity,
                    inOnboarding = false,
                    scanAssistEnabled = scanAssistEnabledDelegate.value,
                    onBack = { navController.navigateUp() },
                    onDone = { navController.navigateUp() }
            )
        }
    }
}
