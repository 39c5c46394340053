package com.torroren.android.frontend.ui.main

import com.torroren.android.frontend.MainViewModel

// Sets the wallet address of the view model.
internal class SettingsWalletAddressSetter(private val state: MainViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        state.walletAddress.value = value
    }
}
