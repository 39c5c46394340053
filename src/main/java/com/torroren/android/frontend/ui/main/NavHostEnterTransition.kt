package com.torroren.android.frontend.ui.main

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry
import com.torroren.android.frontend.ui.common.defaultEnterTransition

// The NavHost's enter transition.
internal object NavHostEnterTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
    override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        scope.defaultEnterTransition(scope.initialState, scope.targetState)
}
