/*
 * Runs flow-to-state collection either directly or under a supplied coroutine context.
 */
package app.lifecycle

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

internal class StateCollectDispatcher<T> (private val context: CoroutineContext, private val flow: Flow<T>, private val scope: ProduceStateScope<T>){
    suspend fun collect() {
        // With an empty context there is nothing to switch to, so it collects inline and skips
        // withContext.
        if (context == EmptyCoroutineContext) {
            flow.collect { value ->
                scope.value = value
            }
        } else {
            // Collects the flow in the given context and suspends until the flow completes.
            withContext(context) { FlowToStateCollector(flow = flow, scope = scope).collect() }
        }
    }
}
