/*
 * Mirrors the navigation controller's current destination route into a Compose state, so anything
 * reading that state recomposes whenever navigation moves.
 */
package com.torroren.android.frontend.ui.main

import androidx.navigation.NavController
import androidx.navigation.NavController.OnDestinationChangedListener
import androidx.navigation.NavDestination
import android.os.Bundle
import androidx.compose.runtime.MutableState

internal class CurrentRouteListener(private val currentRoute: MutableState<String?>): OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // The route is nullable, so destinations without a route set the state to null.
        currentRoute.value = destination.route
    }
}
