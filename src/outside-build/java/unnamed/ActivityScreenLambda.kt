/*
 * Calls ContactUs again with the captured activity, string, list and callbacks, using the supplied
 * Composer. It passes the stored changedFlags with the lowest bit set through updateChangedFlags
 * and forwards defaultsMask unchanged. The changed argument is not used.
 */
package unnamed

import android.app.Activity

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

import kotlin.jvm.internal.Lambda

class ActivityScreenLambda(
    val activity: Activity,
    val str: String,
    val list: List<*>,
    val onConfirm: () -> Unit,
    val onCancel: () -> Unit,
    val changedFlags: Int,
    val defaultsMask: Int
) : Lambda<Unit>(2), (Composer, Int) -> Unit {

    override fun invoke(composer: Composer, changed: Int) {
        ContactUs(
            activity, str, list, onConfirm, onCancel, composer,
            updateChangedFlags(changedFlags or 1), defaultsMask
        )
    }
}
