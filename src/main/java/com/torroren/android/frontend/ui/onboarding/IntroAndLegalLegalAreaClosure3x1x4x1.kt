/*
 * Suspending accept handler: it sets both acceptance flags to true, pauses if either was unset,
 * then calls onDone.
 */
package com.torroren.android.frontend.ui.onboarding

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class IntroAndLegalLegalAreaClosure3x1x4x1(
    private val acceptPressed: MutableState<Boolean>,
    private val eulaAccepted: MutableState<Boolean>,
    private val ppAccepted: MutableState<Boolean>,
    private val onDone: () -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // While acceptPressed stays true, any later run returns here, so onDone is not called
        // again.
        if (acceptPressed.value) {
            return
        }
        acceptPressed.value = true
        // Mark both documents as accepted and wait briefly before finishing
        if (!eulaAccepted.value || !ppAccepted.value) {
            eulaAccepted.value = true
            ppAccepted.value = true
            // The pause runs only when a flag changed; otherwise onDone fires at once.
            delay(500L)
        }
        onDone()
    }
}
