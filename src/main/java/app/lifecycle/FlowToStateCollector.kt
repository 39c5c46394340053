/*
 * Copies every value the flow emits into the produce-state scope, in the caller's coroutine
 * context.
 */
package app.lifecycle

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.Flow

internal class FlowToStateCollector<T> (private val flow: Flow<T>, private val scope: ProduceStateScope<T>){
    suspend fun collect() = flow.collect { value ->
        scope.value = value
    }
}
