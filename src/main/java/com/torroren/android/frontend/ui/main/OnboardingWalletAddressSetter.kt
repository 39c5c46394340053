/*
 * Writes each address it receives into the view model's walletAddress, replacing any earlier
 * value.
 */
package com.torroren.android.frontend.ui.main

import com.torroren.android.frontend.MainViewModel

internal class OnboardingWalletAddressSetter(private val state: MainViewModel) : (String) -> Unit
{
    override fun invoke(address: String)
    {
        state.walletAddress.value = address
    }
}
