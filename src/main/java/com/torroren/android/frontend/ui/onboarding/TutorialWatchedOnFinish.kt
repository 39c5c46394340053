package com.torroren.android.frontend.ui.onboarding

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Marks the tutorial as watched in the given scope and reports success.
internal class TutorialWatchedOnFinish(
    private val scope: CoroutineScope,
    private val watched: MutableState<Boolean>,
) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean {
        scope.launch { watched.value = true }
        return true
    }
}
