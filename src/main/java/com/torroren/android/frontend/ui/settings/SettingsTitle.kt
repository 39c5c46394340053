/*
 * Shows the settings screen heading, using the localized title string from resources in the
 * theme's tertiary color at 24sp.
 */
package com.torroren.android.frontend.ui.settings

import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.torroren.android.frontend.R

internal class SettingsTitle(
        private val context: Context,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // getString runs on each recomposition and returns the string for the held context's
        // configuration.
        Text(
                text = context.getString(R.string.settings_title),
                color = MaterialTheme.colorScheme.tertiary,
                fontSize = 24.sp,
        )
    }
}
