package com.torroren.android.frontend.ui.main

import androidx.navigation.NavController as J_2

/**
 * Navigate up in the navController.
 *
 * @property navController the navigation controller
 */
class NotificationsDone(
  private val navController: J_2,
) : () -> Unit {
  override fun invoke() {
    navController.navigateUp()
  }
}
