/*
 * Renders one button whose label comes from the activity's string resources. Tapping it resets the
 * shared submit result.
 */
package unnamed

import android.app.Activity

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.torroren.android.frontend.R

class ActionButtonContent(
    private val state: MutableState<SubmitResult>,
    private val onReset: () -> Unit,
    private val changedFlags: Int,
    private val activity: Activity,
) {
    @Composable
    operator fun invoke() {
        // On each click, ResetSelectionAction sets the state to UNDEFINED and then invokes
        // onReset.
        Button(onClick = ResetSelectionAction(state, onReset, 1)) {
            Text(text = activity.getString(R.string.contact_us_send))
        }
    }
}
