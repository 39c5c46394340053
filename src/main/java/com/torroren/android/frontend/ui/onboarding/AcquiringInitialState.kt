package com.torroren.android.frontend.ui.onboarding

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Initial acquiring state used in [Permissions]
 */
internal object AcquiringInitialState : Function0<MutableState<Boolean>> {
    override fun invoke() = mutableStateOf(false)
}
