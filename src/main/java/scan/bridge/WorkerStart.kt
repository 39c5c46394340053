/*
 * Wraps a worker call as a function of a value: kind 0 starts an AvasClient, other kinds step a
 * Core. A null value does nothing.
 */
package scan.bridge

import com.torroren.avas.AvasClient
import com.torroren.avcore.Core

internal class WorkerStart(val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> (value as AvasClient?)?.start()
            else -> (value as Core?)?.step()
        }
    }

    /**
     * One shared instance per kind, reusable because it holds no other state.
     */
    companion object {
        @JvmField
        val startClient = WorkerStart(0)

        @JvmField
        val stepCore = WorkerStart(1)
    }
}
