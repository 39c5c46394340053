package com.torroren.android.frontend.ui.onboarding

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Empty title slot for the permissions screen's top bar.
internal val permissionsTitle: @Composable () -> Unit = {}

// Back arrow shown as the permissions screen's navigation icon.
internal val permissionsBackIcon: @Composable () -> Unit = {
    Icon(Icons.Default.ArrowBack, contentDescription = null)
}
