package com.torroren.android.frontend.ui.main

import com.torroren.android.frontend.MainViewModel

/**
 * Sets the unread notification count of the view model.
 *
 * @property state the view model
 */
class UnreadCountSetter(
  private val state: MainViewModel,
) : (Int) -> Unit {
  override fun invoke(total: Int) {
    state.unreadNotificationCount.value = total
  }
}
