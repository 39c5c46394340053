package com.torroren.android.frontend.ui.main

import com.google.firebase.messaging.RemoteMessage
import com.torroren.android.frontend.MainViewModel
import kotlinx.coroutines.flow.FlowCollector

// A push message received: one more unread notification. The flow replays its last message to each
// new collector (each new composition of Content); a message already counted is not counted again.
internal class PushMessageCollector(private val state: MainViewModel) : FlowCollector<RemoteMessage> {
    override suspend fun emit(value: RemoteMessage) {
        if (value === counted) return
        counted = value
        state.unreadNotificationCount.value += 1
    }

    private companion object {
        var counted: RemoteMessage? = null
    }
}
