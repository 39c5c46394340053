/*
 * Stand-in, not the product's code: the scanning cloud (AVAS) on this machine, under /avas/ of the
 * stand-in server. It opens sessions for the API keys listed in stubs/api-keys.txt (making an install
 * id when the request holds none), answers a code by its line in stubs/registry.txt: a bare line
 * AUTHENTIC, "web" AUTHENTIC with a result URL of its result page (served under /avas/result/),
 * "skip" AUTHENTIC with the result URL "skip", "error" ERROR with an error code and message; an
 * unlisted code COUNTERFEIT. Each answer names the code's campaign page (served under /avas/campaign/).
 * It ends sessions with a token and keeps the location fixes it is sent.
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

    /** The code's kind on its registry line ("" for a bare line), null when the code is unlisted. */
    private fun kind(code: String) = File("stubs/registry.txt").readLines().map { it.trim().split(Regex("\\s+")) }
        .firstOrNull { it[0] == code }?.getOrElse(1) { "" }

    @JvmStatic
    fun install() {
        StubServer.routes["/avas/"] = com.sun.net.httpserver.HttpHandler { exchange ->
            Regex("/avas/(campaign|result)/(.+)").matchEntire(exchange.requestURI.path)?.destructured?.let { (page, code) ->
                // the result page offers a store link and the incident report, as the web result screen takes them
                val extra = if (page == "campaign") "" else "<a href=\"https://play.google.com/store/apps\">Store</a>" +
                    "<button onclick=\"avIncidentReport.performClick()\">Report an incident</button>"
                return@HttpHandler exchange.respond(200, "<html><body><h1>${page.replaceFirstChar { it.uppercase() }} of $code</h1>$extra</body></html>", "text/html")
            }
            val body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            val session = body.optString("session_id")
            when (exchange.requestURI.path.substringAfterLast('/')) {
                "session" -> if (!listed("stubs/api-keys.txt", body.optString("api_key"))) {
                    exchange.respond(401, "{}")
                } else {
                    val id = UUID.randomUUID().toString()
                    synchronized(sessions) { sessions += id }
                    val installId = body.optString("install_id").takeUnless { it.isEmpty() || body.isNull("install_id") } ?: UUID.randomUUID().toString()
                    exchange.respond(200, JSONObject().put("session_id", id).put("install_id", installId)
                        .put("max_fps", 10).put("tcc", JSONObject().put("session", id).toString()).toString())
                }
                else -> if (session !in synchronized(sessions) { sessions.toSet() }) exchange.respond(404, "{}") else when (exchange.requestURI.path.substringAfterLast('/')) {
                    "code" -> {
                        val code = String(android.util.Base64.decode(body.getString("code"), 0))
                        val kind = kind(code)
                        val pages = "http://${exchange.requestHeaders.getFirst("Host")}/avas"
                        val name = java.net.URLEncoder.encode(code, "UTF-8")
                        val answer = JSONObject().put("auth_result", when (kind) { null -> "COUNTERFEIT"; "error" -> "ERROR"; else -> "AUTHENTIC" })
                            .put("slid", code.hashCode().toLong() and 0xffffffffL).put("campaign_url", "$pages/campaign/$name")
                        when (kind) {
                            "web" -> answer.put("result_url", "$pages/result/$name")
                            "skip" -> answer.put("result_url", "skip")
                            "error" -> answer.put("error_code", "SERVER_GENERIC").put("msg", "No verification for $code")
                        }
                        exchange.respond(200, answer.toString())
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
