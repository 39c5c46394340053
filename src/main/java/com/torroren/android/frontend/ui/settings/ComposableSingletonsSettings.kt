/*
 * Keeps two composable lambdas for settings: one draws a decorative close icon, the other emits
 * two Info rows that pair fixed labels with AvInfo version values.
 */
package com.torroren.android.frontend.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.torroren.android.sdk.integration.AvInfo

internal val closeIcon =
    @Composable
    { Icon(imageVector = Icons.Default.Close, contentDescription = null) }

internal val versionInfo =
    @Composable
    {
        // The AvInfo values are fetched when this lambda is composed, not when it is stored.
        Info("AV SDK", AvInfo.version())
        Info("AV Core", AvInfo.coreVersion())
    }
