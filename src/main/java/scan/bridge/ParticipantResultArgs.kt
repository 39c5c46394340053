/*
 * Reads three string fields from a JSON payload; a missing key yields an empty string, not null.
 */
package scan.bridge

import org.json.JSONObject

internal class ParticipantResultArgs(payload: String) : JSONObject(payload) {
    val authResult: String
    val errorCode: String
    val message: String

    init {
        authResult = optString("auth_result")
        errorCode = optString("error_code")
        message = optString("msg")
    }
}
