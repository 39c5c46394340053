package com.torroren.android.frontend.ui.main

import com.google.firebase.messaging.RemoteMessage
import com.torroren.android.frontend.MainViewModel
import kotlinx.coroutines.flow.FlowCollector

// A push message received: one more unread notification.
internal class ContentContentClosure10x1(private val state: MainViewModel) : FlowCollector<RemoteMessage> {
    override suspend fun emit(value: RemoteMessage) {
        state.unreadNotificationCount.value += 1
    }
}
