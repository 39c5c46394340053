package com.torroren.android.frontend.ui.main

import androidx.navigation.NavController
import androidx.navigation.NavController.OnDestinationChangedListener
import androidx.compose.runtime.DisposableEffectResult

// Unregisters the route listener when the effect leaves the composition
class CurrentRouteListenerRemoval(
    private val navController: NavController,
    private val listener: OnDestinationChangedListener
): DisposableEffectResult {
    override fun dispose() { navController.removeOnDestinationChangedListener(listener) }
}
