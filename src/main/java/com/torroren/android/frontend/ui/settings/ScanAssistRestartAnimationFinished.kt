package com.torroren.android.frontend.ui.settings

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CyclicBarrier

internal class ScanAssistRestartAnimationFinished(
        private val barrier: MutableState<CyclicBarrier>,
) : suspend () -> Boolean {
    // Waits on the barrier off the main thread, then reports success.
    override suspend fun invoke(): Boolean {
        withContext(Dispatchers.IO) {
            barrier.value.await()
        }
        return true
    }
}
