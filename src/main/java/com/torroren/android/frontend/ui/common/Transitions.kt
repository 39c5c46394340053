/*
 * Chooses navigation animations by whether a move stays inside one nested navigation graph or
 * crosses into another. animNavigation registers a nested graph whose four transition hooks pass
 * the entry being left and the entry being entered to the default functions. Each of these asks
 * sameNav, which compares the nearest enclosing graph of both destinations, then picks a sideways
 * slide within a graph or a vertical slide or scale across graphs.
 */
package com.torroren.android.frontend.ui.common

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.navigation

fun NavGraphBuilder.animNavigation(
	startDestination: String,
	route: String,
	builder: NavGraphBuilder.() -> Unit
) {
	navigation(
		startDestination = startDestination,
		route = route,
		enterTransition = { defaultEnterTransition(initialState, targetState) },
		exitTransition = { defaultExitTransition(initialState, targetState) },
		popEnterTransition = { defaultPopEnterTransition(initialState, targetState) },
		popExitTransition = { defaultPopExitTransition(initialState, targetState) },
		builder = builder
	)
}

fun AnimatedContentTransitionScope<NavBackStackEntry>.defaultEnterTransition(
	initial: NavBackStackEntry,
	target: NavBackStackEntry,
): EnterTransition {
	return when {
		initial.sameNav(target) -> {
			// The slide starts a third of the width away, so in a 1080 px wide container the new
			// screen starts 360 px from its resting place while fading in.
			fadeIn() + slideIntoContainer(
				towards = AnimatedContentTransitionScope.SlideDirection.Start,
				initialOffset = { width -> width / 3 }
			)
		}
		else -> fadeIn() + slideIntoContainer(
			towards = AnimatedContentTransitionScope.SlideDirection.Up
		)
	}
}


fun AnimatedContentTransitionScope<NavBackStackEntry>.defaultExitTransition(
	initial: NavBackStackEntry,
	target: NavBackStackEntry,
): ExitTransition {

	// Across graphs the old screen stays in place, fading and shrinking to 90% while the new graph
	// slides up over it.
	return when {
		initial.sameNav(target) -> {
			fadeOut() + slideOutOfContainer(
				towards = AnimatedContentTransitionScope.SlideDirection.Start,
				targetOffset = { width -> width / 3 }
			)
		}
		else -> fadeOut() + scaleOut(targetScale = 0.9f)
	}
}

fun AnimatedContentTransitionScope<NavBackStackEntry>.defaultPopEnterTransition(
	initial: NavBackStackEntry,
	target: NavBackStackEntry,
): EnterTransition {
	return when {
		initial.sameNav(target) -> {
			// End mirrors the forward Start slide, so going back moves screens the opposite way.
			fadeIn() + slideIntoContainer(
				towards = AnimatedContentTransitionScope.SlideDirection.End,
				initialOffset = { width -> width / 3 }
			)
		}
		else -> fadeIn() + scaleIn(initialScale = 0.9f)
	}
}

fun AnimatedContentTransitionScope<NavBackStackEntry>.defaultPopExitTransition(
	initial: NavBackStackEntry,
	target: NavBackStackEntry,
): ExitTransition {
	// Across graphs the popped screen slides down, undoing the upward entry, while the revealed
	// screen grows back from 90%.
	return when {
		initial.sameNav(target) -> {
			fadeOut() + slideOutOfContainer(
				towards = AnimatedContentTransitionScope.SlideDirection.End,
				targetOffset = { width -> width / 3 }
			)
		}
		else -> fadeOut() + slideOutOfContainer(
			towards = AnimatedContentTransitionScope.SlideDirection.Down
		)
	}
}

// Nearest navigation graph in the destination's hierarchy
private fun NavDestination.getHostNavGraph() = hierarchy.first { it is NavGraph } as NavGraph

fun NavBackStackEntry.sameNav(other: NavBackStackEntry): Boolean {
	// The hierarchy begins with the destination itself, so a destination that is a NavGraph is its
	// own host; first throws NoSuchElementException if no graph is found.
	return destination.getHostNavGraph() == other.destination.getHostNavGraph()
}
