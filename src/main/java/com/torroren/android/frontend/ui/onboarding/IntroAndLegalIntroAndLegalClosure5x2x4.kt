/*
 * Composable button that clears the shared alert flag when clicked; its label is a string resource
 * resolved through the activity.
 */
package com.torroren.android.frontend.ui.onboarding

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.activity.ComponentActivity as q

// Back button of the legal popup; hides the popup.
internal class IntroAndLegalIntroAndLegalClosure5x2x4(
    private val showAlert: MutableState<Boolean>,
    private val activity: q
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Because remember is keyed on showAlert, recompositions reuse one lambda instance, and it
        // is rebuilt only when a different state object is passed in.
        val dismissAlert = remember(showAlert) { { showAlert.value = false } }
        Button(onClick = dismissAlert) {
            // legal popup back label
            Text(activity.getString(2131689649))
        }
    }

}
