package com.torroren.android.frontend.ui.onboarding

import androidx.compose.runtime.MutableState

// Marks the intro as completed and answers false.
internal class IntroAndLegalIntroAndLegalClosure5x1x2x1(
    private val introCompleted: MutableState<Boolean>
) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean {
        introCompleted.value = true

        return false
    }
}
