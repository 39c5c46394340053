/*
 * Assigns the captured value to holder.a, then calls holder.c when it is non-null.
 */
package app.ui

class ResetCallbackAction(
    val holder: BackCallback,
    val value: Boolean,
) : () -> Unit {

    override operator fun invoke() {
        holder.a = value
        holder.c?.invoke()
    }
}
