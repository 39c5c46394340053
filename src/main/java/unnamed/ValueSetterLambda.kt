package unnamed

import android.content.Intent
import android.graphics.Bitmap
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState

class ValueSetterLambda(
    private val state: MutableState<Any?>,
    private val kind: Int,
) : (Any) -> Unit {
    override fun invoke(p0: Any) {
        when (kind) {
            7 -> {
                val activityResult = p0 as ActivityResult
                // Takes the bitmap from the "data" extra only for a result code of -1
                if (activityResult.resultCode == -1) {
                    val data: Intent? = activityResult.data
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
