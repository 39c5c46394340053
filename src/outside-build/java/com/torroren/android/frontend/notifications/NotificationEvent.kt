package com.torroren.android.frontend.notifications

import U3.X_2

internal object NotificationEvent {
  // Shared flows that keep the last emitted value
  val tokenFlow = X_2.a(1, 0, null, 6)
  val messageReceivedFlow = X_2.a(1, 0, null, 6)
}
