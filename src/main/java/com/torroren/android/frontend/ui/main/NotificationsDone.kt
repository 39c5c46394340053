package com.torroren.android.frontend.ui.main

import androidx.navigation.NavController

/**
 * Navigate up in the navController.
 *
 * @property navController the navigation controller
 */
class NotificationsDone(
  private val navController: NavController,
) : () -> Unit {
  override fun invoke() {
    navController.navigateUp()
  }
}
