/*
 * Draws the settings screen's back arrow. On click, it saves the typed wallet address only if that
 * address passes validation, then navigates up in either case.
 */
package com.torroren.android.frontend.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

internal class SettingsBackButton(
        private val setWalletAddress: (String) -> Unit,
        private val navController: NavController,
        private val walletTextFieldContent: MutableState<String>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The text is read from shared state at click time, so the latest entry is the one
        // checked; an invalid entry is dropped without notice.
        IconButton(
                onClick = {
                    if (isValidWalletAddress(walletTextFieldContent.value)) {
                        setWalletAddress(walletTextFieldContent.value)
                    }
                    navController.navigateUp()
                },
                content = {
                    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                },
        )
    }
}
