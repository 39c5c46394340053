/*
 * Holds one composable lambda that draws a 36 dp paste icon tinted with the theme's tertiary
 * color, with no content description.
 */
package com.torroren.android.frontend.ui.settings

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentPasteGo
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The tint is read from MaterialTheme on each composition, so it follows the color scheme of the
 * enclosing theme.
 */
internal val pasteIcon =
    @Composable
    { Icon(imageVector = Icons.Default.ContentPasteGo, tint = MaterialTheme.colorScheme.tertiary, contentDescription = null, modifier = Modifier.size(36.dp)) }
