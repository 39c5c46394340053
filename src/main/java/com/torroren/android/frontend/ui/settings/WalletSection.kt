/*
 * Renders the wallet address field backed by a MutableState and writes each edit straight back to
 * it.
 */
package com.torroren.android.frontend.ui.settings

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class WalletSection(
        private val context: Context,
        private val walletTextFieldContent: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Nothing is validated here; the raw text is stored exactly as typed.
        WalletAddressTextField(context, walletTextFieldContent.value) { text ->
            walletTextFieldContent.value = text
        }
    }
}
