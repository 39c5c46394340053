package com.torroren.android.frontend.ui.main

import com.torroren.android.frontend.MainViewModel

import U3.l0_2

/**
 * Sets the unread notification count of the view model.
 *
 * @property state the view model
 */
class ContentContentClosure6x4x1x1(
  private val state: MainViewModel,
) : (Int) -> Unit {
  override fun invoke(total: Int) {
    (state.unreadNotificationCount as l0_2).i(total)
  }
}
