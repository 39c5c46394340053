/*
 * Writes a callback's argument into a Compose MutableState. For kind 7 the argument is an
 * ActivityResult and its bitmap extra is stored; for any other kind the argument must be a String.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState

class ValueSetterLambda(
    private val state: MutableState<Any?>,
    private val kind: Int,
) : (Any) -> Unit {
    override fun invoke(p0: Any) {
        // Any kind other than 7 casts the argument to String, so any other argument type throws
        // ClassCastException.
        when (kind) {
            7 -> {
                val activityResult = p0 as ActivityResult
                // Takes the bitmap from the "data" extra only for RESULT_OK
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val data: Intent? = activityResult.data
                    // If the data, the extra or a Bitmap value is missing, the result is null, and
                    // that null still overwrites the state.
                    val imageBitmap = data?.extras?.get("data") as? Bitmap
                    state.value = imageBitmap
                }
            }

            else -> invoke(p0 as String)
        }
    }

    fun invoke(p1: String) {
        state.value = p1
    }
}
