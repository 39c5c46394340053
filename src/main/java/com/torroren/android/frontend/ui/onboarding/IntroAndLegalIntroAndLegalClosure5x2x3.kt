package com.torroren.android.frontend.ui.onboarding

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.activity.ComponentActivity as q
import kotlin.system.exitProcess

// Quit button of the legal popup; terminates the process.
internal class IntroAndLegalIntroAndLegalClosure5x2x3(private val activity: q) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Button(onClick = { exitProcess(0) }) {
            // legal popup quit label
            Text(activity.getString(2131689651))
        }
    }
}
