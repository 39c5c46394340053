/*
 * Wraps composable content in MaterialTheme, using the branding's colour scheme for the given
 * context and the shared Typography. On a real device it also paints the status bar in that
 * scheme's tertiary colour.
 */
package com.torroren.android.frontend.ui.theme

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

import com.torroren.android.frontend.configs.AppAvBranding

@Composable
fun Theme(
  context: Context,
  branding: AppAvBranding,
  content: @Composable () -> Unit
) {
  val view = LocalView.current
  if (!view.isInEditMode) {
    // Runs after each successful composition, so the status bar colour is applied again on every
    // recomposition.
    SideEffect {
      // The view's context must be an Activity here, or this cast throws.
      val window = (view.context as Activity).window
      window.statusBarColor = branding.colorScheme(context).tertiary.toArgb()
      println("window.statusBarColor = ${window.statusBarColor}")
      // Light status-bar icons over the brand colour
      WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = false
    }
  }

  MaterialTheme(
    colorScheme = branding.colorScheme(context),
    typography = Typography,
    content = content
  )
}
