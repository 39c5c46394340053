package scan.bridge

import com.torroren.avas.AvasClient
import com.torroren.avcore.Core

// Kind 0 isolates the owner's core, kind 1 finalizes and releases the given core,
// any other kind shuts down and releases the given AVAS client.
internal class SessionAction(val owner: ScanSessionBridge, val kind: Int) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0, 1 -> handleCore((value as Core?))
            else -> {
                val client = value as AvasClient?
                client?.shutdown()
                client?.release()
                owner.avasClient = null
            }
        }
    }

    fun handleCore(core: Core?) {
        when (kind) {
            0 -> owner.core?.participantIsolated()
            else -> {
                core?.finalizeCore(owner.coreError?.message)
                core?.release()
                owner.core = null
            }
        }
    }
}
