package com.torroren.android.frontend.ui.theme

import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.K0_2
import androidx.core.view.L0_2
import androidx.core.view.M0_2
import androidx.core.view.N0_2

import com.torroren.android.frontend.configs.AppAvBranding

@Composable
fun Theme(
  context: Context,
  branding: AppAvBranding,
  content: @Composable () -> Unit
) {
  val view = LocalView.current
  // The layout preview runs in edit mode without an Activity window, so the cast below is skipped
  // there.
  if (!view.isInEditMode) {
    SideEffect {
      // Throws ClassCastException if the view's context is not an Activity itself.
      val window = (view.context as Activity).window
      window.statusBarColor = branding.colorScheme(context).tertiary.toArgb()
      println("window.statusBarColor = ${window.statusBarColor}")
      // Only one branch runs: the first whose minimum API level the device meets.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        N0_2(window).J()
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        M0_2(window).J()
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        L0_2(window).J()
      } else {
        K0_2(window).J()
      }
    }
  }

  MaterialTheme(
    colorScheme = branding.colorScheme(context),
    typography = Typography,
    content = content
  )
}
