/*
 * Supplies an ExecutorHolder from the dependency container, wrapping the Executor bound under a
 * qualifier that kind selects. The four shared instances in the companion cover kinds 0 to 3.
 */
package app.dependency.executor

import app.annotations.Flagged
import app.annotations.Marked
import app.annotations.Tagged
import app.annotations.UiQualifier
import app.container.DependencyContainer
import app.dependency.ComponentFactory
import app.dependency.QualifiedType
import coroutine.ExecutorHolder
import java.util.concurrent.Executor

class ExecutorComponentFactory(@JvmField val kind: Int) : ComponentFactory {

    companion object {
        @JvmField
        val BACKGROUND_EXECUTOR = ExecutorComponentFactory(0)
        @JvmField
        val LIGHTWEIGHT_EXECUTOR = ExecutorComponentFactory(1)
        @JvmField
        val BLOCKING_EXECUTOR = ExecutorComponentFactory(2)
        @JvmField
        val UI_EXECUTOR = ExecutorComponentFactory(3)
    }

    override fun create(container: DependencyContainer): ExecutorHolder {
        // Kind 0 looks up the Tagged executor, 1 the Marked one, 2 the Flagged one, and any other
        // value, 3 included, the UiQualifier one. The cast fails if the container returns anything
        // other than an Executor.
        return when (kind) {
            0 -> {
                val exec = container.get(QualifiedType(Tagged::class.java, Executor::class.java)) as Executor
                ExecutorHolder(exec)
            }
            1 -> {
                val exec = container.get(QualifiedType(Marked::class.java, Executor::class.java)) as Executor
                ExecutorHolder(exec)
            }
            2 -> {
                val exec = container.get(QualifiedType(Flagged::class.java, Executor::class.java)) as Executor
                ExecutorHolder(exec)
            }
            else -> {
                val exec = container.get(QualifiedType(UiQualifier::class.java, Executor::class.java)) as Executor
                ExecutorHolder(exec)
            }
        }
    }
}
