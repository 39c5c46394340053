/*
 * One composable class backs two shared instances that differ only by index. textLambda (index 0)
 * shows the text State, and emptyLambda (index 1) draws nothing.
 */
package unnamed

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import kotlin.jvm.internal.Lambda

class SingletonTextLambda(
    val index: Int
) : Lambda<Unit>(2), @Composable () -> Unit {
    companion object {
        @JvmField
        val textLambda = SingletonTextLambda(0)

        @JvmField
        val emptyLambda = SingletonTextLambda(1)
    }

    @Composable
    override fun invoke() {
        // Only index 0 emits anything, so any other index, including values outside 0 and 1,
        // renders empty.
        when (index) {
            0 -> {
                Text("State")
            }

            else -> {
                // Renders nothing.
            }
        }
    }
}
