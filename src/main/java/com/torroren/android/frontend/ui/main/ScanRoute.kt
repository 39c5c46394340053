package com.torroren.android.frontend.ui.main

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import com.torroren.android.frontend.configs.AppAvBranding
import com.torroren.android.frontend.configs.AppAvScanConfig

/**
 * The scan route: the SDK's scanner, scanning while this route shows and onboarding is done, under
 * the top bar with the settings, notifications and help buttons. Until onboarding is completed it
 * opens the onboarding.
 */
internal class ScanRoute(
    private val makeScanConfig: (Boolean, Boolean, Boolean, Boolean) -> AppAvScanConfig,
    private val scanAssistEnabledDelegate: State<Boolean>,
    private val scanSoundEnabledDelegate: State<Boolean>,
    private val scanVibrationEnabledDelegate: State<Boolean>,
    private val locationEnabledDelegate: State<Boolean>,
    private val currentRoute: String?,
    private val onboardingCompletedDelegate: State<Boolean>,
    private val makeBrandConfig: (Context) -> AppAvBranding,
    private val activity: ComponentActivity,
    private val showTopBar: MutableState<Boolean>,
    private val notificationSupport: Boolean,
    private val navController: NavController,
    private val notificationsEnabledDelegate: State<Boolean>,
    private val unreadNotificationCountDelegate: State<Int>,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        if (!onboardingCompletedDelegate.value) {
            LaunchedEffect(Unit) { navController.navigate(NAV.ONBOARDING_NAV.route) }
        }
        Scan(
            makeScanConfig = {
                makeScanConfig(
                    scanAssistEnabledDelegate.value, scanSoundEnabledDelegate.value,
                    scanVibrationEnabledDelegate.value, locationEnabledDelegate.value
                )
            },
            makeBrandConfig = { makeBrandConfig(activity) },
            active = currentRoute == NAV.SCAN.route && onboardingCompletedDelegate.value,
        ) {
            if (showTopBar.value) {
                TopBar(
                    toggleSettingsScreen = { navController.navigate(NAV.SETTINGS_NAV.route) },
                    showNotificationsButton = notificationSupport && notificationsEnabledDelegate.value,
                    unreadNotificationCount = unreadNotificationCountDelegate.value,
                    toggleNotificationsScreen = { navController.navigate(NAV.NOTIFICATIONS_NAV.route) },
                    toggleHelpScreen = { navController.navigate(NAV.HELP_NAV.route) },
                )
            }
        }
    }
}
