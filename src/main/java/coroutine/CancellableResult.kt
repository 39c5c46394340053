/*
 * Pairs a result value with a handler that takes a cancellation Throwable.
 */
package coroutine

data class CancellableResult(
    val result: Any?,
    val onCancellation: (Throwable) -> Unit
) {
    override fun toString(): String =
        "CompletedWithCancellation(result=$result, onCancellation=$onCancellation)"
}
