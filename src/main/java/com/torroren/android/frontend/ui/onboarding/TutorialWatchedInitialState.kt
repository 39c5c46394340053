package com.torroren.android.frontend.ui.onboarding

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

// Initial state: the tutorial has not been watched yet.
internal object TutorialWatchedInitialState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
