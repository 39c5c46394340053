/*
 * Moves forward from the onboarding wallet step by pushing the onboarding tutorial route.
 */
package com.torroren.android.frontend.ui.main

import androidx.navigation.NavController

internal class OnboardingWalletNext(private val navController: NavController) : () -> Unit
{
    override fun invoke()
    {
        navController.navigate(NAV.ONBOARDING_TUTORIAL.route)
    }
}
