/*
 * Dismiss action that writes false into the shared alert flag; calling it again leaves the flag
 * false.
 */
package com.torroren.android.frontend.ui.onboarding

import androidx.compose.runtime.MutableState

internal class IntroAndLegalIntroAndLegalClosure5x2x2x1(private val showAlert: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showAlert.value = false
    }
}
