/*
 * Reads the requested torch state from a JSON payload; a missing target_state gives false.
 */
package scan.bridge

import org.json.JSONObject

internal class TorchSwitchArgs(payload: String) : JSONObject(payload) {
    val targetState = optBoolean("target_state")
}
