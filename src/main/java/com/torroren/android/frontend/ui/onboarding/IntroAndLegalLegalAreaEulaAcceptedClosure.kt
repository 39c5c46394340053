/*
 * Creates a fresh observable Boolean state, initially false, each time it is invoked.
 */
package com.torroren.android.frontend.ui.onboarding

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object IntroAndLegalLegalAreaEulaAcceptedClosure : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
