/*
 * Provides three reusable icon lambdas for settings rows: an outward arrow and two chevrons. Each
 * is decorative, because its content description is null.
 */
package com.torroren.android.frontend.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowOutward
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

internal val arrowOutwardIcon =
    @Composable
    { Icon(imageVector = Icons.Default.ArrowOutward, contentDescription = null) }

internal val chevronRightIcon =
    @Composable
    { Icon(imageVector = Icons.Default.ChevronRight, contentDescription = null) }

/**
 * Draws the same chevron as chevronRightIcon but is a separate lambda instance.
 */
internal val secondChevronRightIcon =
    @Composable
    { Icon(imageVector = Icons.Default.ChevronRight, contentDescription = null) }
