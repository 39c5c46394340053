/*
 * Forwards Firebase push messages and refreshed registration tokens into the shared
 * NotificationEvent flows for other code to collect.
 */
package com.torroren.android.frontend.notifications

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FCMService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        // tryEmit never suspends; its Boolean result is not checked here.
        NotificationEvent.messageReceivedFlow
            .tryEmit(message)

    }

    override fun onNewToken(token: String) {
        NotificationEvent.tokenFlow
            .tryEmit(token)
    }
}
