/*
 * Each call creates a new state holder initialised to UNDEFINED.
 */
package unnamed

import androidx.compose.runtime.mutableStateOf

object EmptyStateFactory : () -> Any {
    override fun invoke(): Any = mutableStateOf(SubmitResult.UNDEFINED)
}
