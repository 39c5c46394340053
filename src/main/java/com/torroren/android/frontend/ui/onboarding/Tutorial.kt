package com.torroren.android.frontend.ui.onboarding

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Empty title slot for the tutorial screen's top bar.
internal val tutorialTitle: @Composable () -> Unit = {}

// Close icon drawn fully transparent.
internal val tutorialCloseIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, contentDescription = null, tint = Color.Transparent)
}
