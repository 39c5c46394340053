/*
 * Composer callback that forwards its stored arguments to SharedFunctions.backHandler, ignoring
 * its own int argument and passing changed with its lowest bit set.
 */
package app.ui

import androidx.compose.runtime.Composer
import app.support.SharedFunctions

class ComposableInvoker(
    val enabled: Boolean,
    val content: () -> Unit,
    val changed: Int,
    val defaultFlags: Int,
) : (Composer, Int) -> Unit {

    override operator fun invoke(composer: Composer, p2: Int) {
        SharedFunctions.backHandler(
            enabled,
            content,
            composer,
            changed or 1,
            defaultFlags
        )
    }
}
