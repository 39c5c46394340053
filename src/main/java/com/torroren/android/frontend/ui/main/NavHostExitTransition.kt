package com.torroren.android.frontend.ui.main

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import com.torroren.android.frontend.ui.common.defaultExitTransition

// The NavHost's exit transition.
internal object NavHostExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        scope.defaultExitTransition(scope.initialState, scope.targetState)
}
