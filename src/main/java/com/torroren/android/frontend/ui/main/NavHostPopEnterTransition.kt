package com.torroren.android.frontend.ui.main

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import com.torroren.android.frontend.ui.common.defaultPopEnterTransition

// The NavHost's pop-enter transition.
internal object NavHostPopEnterTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        scope.defaultPopEnterTransition(scope.initialState, scope.targetState)
}
