/*
 * Leaves the onboarding wallet step by popping one entry off the back stack.
 */
package com.torroren.android.frontend.ui.main

import androidx.navigation.NavController

internal class OnboardingWalletBack(private val navController: NavController) : () -> Unit
{
    override fun invoke()
    {
        navController.navigateUp()
    }
}
