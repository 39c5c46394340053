package com.torroren.android.frontend.ui.settings

import androidx.compose.runtime.MutableState
import coroutine.DispatcherHolder
import coroutinecontext.ContextSwitcher
import java.util.concurrent.CyclicBarrier

internal class SettingsScanAssistSectionClosure1x1x2x2x1(
        private val barrier: MutableState<CyclicBarrier>,
) : suspend () -> Boolean {
    // Waits on the barrier on the holder's dispatcher, then reports success.
    override suspend fun invoke(): Boolean {
        ContextSwitcher.switchContext(DispatcherHolder.dispatcher) {
            barrier.value.await()
        }
        return true
    }
}
