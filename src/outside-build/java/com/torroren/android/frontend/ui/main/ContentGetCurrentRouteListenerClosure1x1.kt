package com.torroren.android.frontend.ui.main

import navigation.NavController
import navigation.NavDestination
import navigation.OnDestinationChangedListener
import android.os.Bundle
import androidx.compose.runtime.MutableState

internal class ContentGetCurrentRouteListenerClosure1x1(private val currentRoute: MutableState<String?>): OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        currentRoute.value = destination.route
    }
}
