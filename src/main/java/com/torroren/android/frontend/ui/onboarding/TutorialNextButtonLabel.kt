/*
 * Supplies the tutorial's next-button content as a composable function object that shows the label
 * text from the app's string resources.
 */
package com.torroren.android.frontend.ui.onboarding

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.torroren.android.frontend.R

// Label of the tutorial's "next" button.
internal class TutorialNextButtonLabel(private val context: Context) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(buttonScope: RowScope) {
        Text(text = context.getString(R.string.button_next))
    }
}
