/*
 * Shared zero-argument callback that does nothing; INSTANCE is the reusable copy.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class NoOpLambda(arity: Int) : Lambda<Unit>(arity), () -> Unit {
    companion object {
        @JvmField
        val INSTANCE = NoOpLambda(0)
    }

    override fun invoke() {
    }
}
