/*
 * Builds the onboarding part of the navigation graph when invoked with a NavGraphBuilder, binding
 * each onboarding route to its screen. Every screen gets the shared MainViewModel and
 * NavHostController, or small callback objects that write to the model or move the back stack. The
 * flow ends in the tutorial, whose finish step marks onboarding as completed and goes to the scan
 * route.
 */
package com.torroren.android.frontend.ui.main

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.compose.runtime.State
import com.torroren.android.frontend.MainViewModel
import com.torroren.android.frontend.ui.onboarding.Tutorial
import androidx.activity.ComponentActivity
import wallet.WalletScreen
import androidx.navigation.compose.composable

// Registers the onboarding screens (legal, permissions, wallet, tutorial) in the animated navigation graph
internal class OnboardingGraph(
    private val activity: ComponentActivity,
    private val navController: NavHostController,
    private val state: MainViewModel,
    private val notificationSupport: Boolean,
    private val walletAddressDelegate: State<String?>,
    private val scanAssistEnabledDelegate: State<Boolean>
) : (NavGraphBuilder) -> Unit {

    override fun invoke(animNavigation: NavGraphBuilder): Unit = with(animNavigation) {
        composable(NAV.ONBOARDING_LEGAL.route) {
            ContentContentClosure6x6x1(activity, navController, state)(this, it)
        }

        composable(NAV.ONBOARDING_PERMISSIONS.route) {
            OnboardingPermissionsRoute(notificationSupport, activity, state, navController)(this, it)
        }

        // Reading the delegate's value inside the destination lambda lets the wallet screen
        // recompose when the address state changes.
        composable(NAV.ONBOARDING_WALLET.route) {
            WalletScreen(
                activity,
                walletAddressDelegate.value,
                OnboardingWalletAddressSetter(state),
                OnboardingWalletBack(navController),
                OnboardingWalletNext(navController)
            )
        }

        composable(NAV.ONBOARDING_TUTORIAL.route) {
            Tutorial(
                activity,
                true,
                scanAssistEnabledDelegate.value,
                close@{
                    // Closing the tutorial goes back to the previous screen and leaves onboarding
                    // state untouched.
                    navController.navigateUp()
                },
                finish@{
                    state.onboardingCompleted.value = true
                    navController.navigate(NAV.SCAN.route)
                }
            )
        }
    }

}
