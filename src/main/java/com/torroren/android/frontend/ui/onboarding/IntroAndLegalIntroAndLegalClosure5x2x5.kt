/*
 * Composable slot that shows one localized string, looked up from the activity's resources each
 * time it composes.
 */
package com.torroren.android.frontend.ui.onboarding

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.activity.ComponentActivity as q

internal class IntroAndLegalIntroAndLegalClosure5x2x5(private val activity: q) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // legal popup title
        Text(activity.getString(2131689652))
    }

}
