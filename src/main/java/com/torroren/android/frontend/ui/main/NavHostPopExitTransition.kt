package com.torroren.android.frontend.ui.main

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry
import com.torroren.android.frontend.ui.common.defaultPopExitTransition

// The NavHost's pop-exit transition.
internal object NavHostPopExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        scope.defaultPopExitTransition(scope.initialState, scope.targetState)
}
