/*
 * Holds a reusable composable lambda that draws the back-arrow icon; its null content description
 * marks it as decorative for accessibility.
 */
package com.torroren.android.frontend.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val arrowBackIcon =
    @Composable
    { Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null) }
