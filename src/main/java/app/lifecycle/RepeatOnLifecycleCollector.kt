/*
 * Collects a flow into produce-state only while a lifecycle is at or above a minimum state,
 * restarting collection each time it comes back to that state.
 */
package app.lifecycle

import androidx.compose.runtime.ProduceStateScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext

internal class RepeatOnLifecycleCollector<T> (
    private val lifecycle: Lifecycle, 
    private val minState: Lifecycle.State, 
    private val context: CoroutineContext, 
    private val flow: Flow<T>,
    private val scope: ProduceStateScope<T>
) {
    suspend fun collect() {
        // Either runs the collection in the caller's context or switches to the given context.
        val dispatcher = StateCollectDispatcher(context = context, flow = flow, scope = scope)
        // INITIALIZED is rejected with an IllegalArgumentException.
        require(minState != Lifecycle.State.INITIALIZED) {
            "repeatOnLifecycle cannot start work with the INITIALIZED lifecycle state."
        }

        // A destroyed lifecycle never resumes, so it returns without collecting anything.
        if (lifecycle.currentState === Lifecycle.State.DESTROYED) {
            return
        }

        // Cancels the collection whenever the lifecycle drops below minState, and suspends until
        // the lifecycle is destroyed.
        lifecycle.repeatOnLifecycle(minState) { dispatcher.collect() }
    }
}
