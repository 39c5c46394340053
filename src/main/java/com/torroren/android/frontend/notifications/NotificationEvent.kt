package com.torroren.android.frontend.notifications

import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.flow.MutableSharedFlow

internal object NotificationEvent {
  // Shared flows that keep the last emitted value
  val tokenFlow = MutableSharedFlow<String>(replay = 1)
  val messageReceivedFlow = MutableSharedFlow<RemoteMessage>(replay = 1)
}
