/*
 * Lays out a full-screen box with LegalArea aligned to the bottom center. It also shows an alert
 * dialog on top while showAlert holds true. All dialog slots are built from activity, and the
 * dismiss request and dismiss button also get showAlert.
 */
package com.torroren.android.frontend.ui.onboarding

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.activity.ComponentActivity as HostActivity

internal class IntroAndLegalIntroAndLegalClosure5x2(
    private val showAlert: MutableState<Boolean>,
    private val activity: HostActivity,
    private val onOpenEULA: () -> Unit,
    private val onOpenPP: () -> Unit,
    private val onDone: () -> Unit,
    private val lottieHeight: MutableFloatState,
    private val dirty: Int
) : @Composable (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.BottomCenter
        ) {
            LegalArea(activity, showAlert, onOpenEULA, onOpenPP, onDone, lottieHeight)
        }
        // Reading showAlert.value here makes this recompose when the flag flips, so setting it
        // false drops the dialog from composition.
        if (showAlert.value) {
            AlertDialog(
                onDismissRequest = remember(showAlert) { IntroAndLegalIntroAndLegalClosure5x2x2x1(showAlert) },
                confirmButton = { IntroAndLegalIntroAndLegalClosure5x2x3(activity)() },
                dismissButton = { IntroAndLegalIntroAndLegalClosure5x2x4(showAlert, activity)() },
                title = { IntroAndLegalIntroAndLegalClosure5x2x5(activity)() },
                text = { IntroAndLegalIntroAndLegalClosure5x2x6(activity)() }
            )
        }
    }
}
