/*
 * Function object that stores a given token string as the model's registered FCM token.
 */
package com.torroren.android.frontend.ui.main

import com.torroren.android.frontend.MainViewModel

internal class RegisteredTokenSetter(private val state: MainViewModel) : (String) -> Unit {
    override fun invoke(it: String) {
        state.registeredFCMToken.value = it
    }
}
