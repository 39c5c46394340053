/*
 * Collects a flow of push tokens and passes each one to handleNewToken, along with the model's
 * notification API, its bundle ID and the current notification settings.
 */
package com.torroren.android.frontend.ui.main

import kotlinx.coroutines.flow.FlowCollector
import androidx.compose.runtime.State
import com.torroren.android.frontend.MainViewModel
import com.torroren.android.frontend.notifications.handleNewToken

internal class TokenCollector(
    private val state: MainViewModel,
    private val notificationsEnabledDelegate: State<Boolean>,
    private val recentInstallIdDelegate: State<String>,
    private val registeredFcmTokenDelegate: State<String>
) : FlowCollector<String> {
    override suspend fun emit(token: String) {
        // The delegate values are read on every emit, so each token is checked against current
        // settings, and the lambda saves the registered token in the model.
        handleNewToken(
            state.notificationAPI,
            notificationsEnabledDelegate.value,
            recentInstallIdDelegate.value,
            state.bundleID,
            token,
            registeredFcmTokenDelegate.value,
            { state.registeredFCMToken.value = it }
        )
    }
}
