package coroutine

import kotlin.coroutines.CoroutineContext

object ContextCombiner {
    // Folds a single element into an accumulated coroutine context
    val PLUS = { context: CoroutineContext, element: CoroutineContext.Element ->
        context + element
    }
}
