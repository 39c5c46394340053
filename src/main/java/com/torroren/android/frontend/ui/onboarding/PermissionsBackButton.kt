/*
 * Renders an icon button showing the back arrow, whose click calls the supplied onBack callback
 * directly. The icon has no content description, so only the button itself handles clicks.
 */
package com.torroren.android.frontend.ui.onboarding

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Button that will call its [onBack] function when clicked
 */
internal class PermissionsBackButton(
    private val onBack: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = onBack,
            content = { Icon(Icons.Default.ArrowBack, contentDescription = null) }
        )
    }
}
