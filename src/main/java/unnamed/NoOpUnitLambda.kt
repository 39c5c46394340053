/*
 * Another shared zero-argument callback with an empty body; INSTANCE holds it.
 */
package unnamed

import kotlin.jvm.internal.Lambda

class NoOpUnitLambda(arity: Int) : Lambda<Unit>(arity), () -> Unit {
    companion object {
        @JvmField
        val INSTANCE = NoOpUnitLambda(0)
    }

    override fun invoke() {
    }
}
