/*
 * Stand-in, not the product's code: the scanning cloud (AVAS) on this machine, under /avas/ of the
 * stand-in server. It opens sessions for the API keys listed in stubs/api-keys.txt, answers a code
 * with AUTHENTIC when stubs/registry.txt lists it and COUNTERFEIT otherwise (and the code's campaign
 * page, under /avas/campaign/), ends sessions with a token and keeps the location fixes it is sent.
 */
package stubs.sdk

import org.json.JSONObject
import stubs.server.StubServer
import stubs.server.respond
import java.io.File
import java.util.UUID

object AvasServer {
    /** Location fixes received, newest last. */
    val locations = mutableListOf<JSONObject>()
    private val sessions = mutableSetOf<String>()

    private fun listed(file: String, value: String) = File(file).readLines().any { it.trim() == value }

    @JvmStatic
    fun install() {
        StubServer.routes["/avas/"] = com.sun.net.httpserver.HttpHandler { exchange ->
            if (exchange.requestURI.path.startsWith("/avas/campaign/")) {
                val code = exchange.requestURI.path.substringAfterLast('/')
                return@HttpHandler exchange.respond(200, "<html><body><h1>Campaign of $code</h1></body></html>", "text/html")
            }
            val body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val session = body.optString("session_id")
            when (exchange.requestURI.path.substringAfterLast('/')) {
                "session" -> if (!listed("stubs/api-keys.txt", body.optString("api_key"))) {
                    exchange.respond(401, "{}")
                } else {
                    val id = UUID.randomUUID().toString()
                    synchronized(sessions) { sessions += id }
                    val installId = body.optString("install_id").ifEmpty { UUID.randomUUID().toString() }
                    exchange.respond(200, JSONObject().put("session_id", id).put("install_id", installId)
                        .put("max_fps", 10).put("tcc", JSONObject().put("session", id).toString()).toString())
                }
                else -> if (session !in synchronized(sessions) { sessions.toSet() }) exchange.respond(404, "{}") else when (exchange.requestURI.path.substringAfterLast('/')) {
                    "code" -> {
                        val code = String(android.util.Base64.decode(body.getString("code"), 0))
                        val authentic = listed("stubs/registry.txt", code)
                        exchange.respond(200, JSONObject().put("auth_result", if (authentic) "AUTHENTIC" else "COUNTERFEIT")
                            .put("slid", code.hashCode().toLong() and 0xffffffffL)
                            .put("campaign_url", "http://${exchange.requestHeaders.getFirst("Host")}/avas/campaign/${java.net.URLEncoder.encode(code, "UTF-8")}").toString())
                    }
                    "result" -> exchange.respond(200, JSONObject().put("token", UUID.randomUUID().toString()).toString())
                    "location" -> {
                        synchronized(locations) { locations += body }
                        exchange.respond(200, "{}")
                    }
                    else -> exchange.respond(404, "{}")
                }
            }
        }
    }
}
