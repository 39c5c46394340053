/*
 * Stand-in, not the product's code: the brand app's servers, as routes of the one local stand-in
 * server: the notification backend (v2: inbox, read marks, FCM registration; v1: list by last id)
 * and the incident receiver that takes the contact and incident forms. Routes another stand-in
 * already serves are left to it.
 */
package stubs.brand

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import org.json.JSONArray
import org.json.JSONObject
import stubs.server.StubServer
import stubs.server.query
import stubs.server.respond
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object BrandServer {
    /** The notifications of each install, as the backend keeps them (v2 fields; v1 uses "pnid"). */
    val notifications = ConcurrentHashMap<String, MutableList<JSONObject>>()
    /** The FCM token registered for each install; null once unregistered. */
    val registrations = ConcurrentHashMap<String, String>()
    /** The forms received by the incident receiver, each as its fields. */
    val reports = CopyOnWriteArrayList<Map<String, String>>()
    /** The status the incident receiver answers with. */
    @Volatile var incidentStatus = 200

    private fun inbox(exchange: HttpExchange) = notifications.getOrPut(exchange.query()["install_id"].orEmpty()) { CopyOnWriteArrayList() }

    @JvmStatic
    fun install() {
        StubServer.routes.putIfAbsent("/api/v2/", HttpHandler { exchange ->
            val query = exchange.query()
            when (exchange.requestURI.path) {
                "/api/v2/notifications" -> exchange.respond(200, JSONArray(inbox(exchange)).toString())
                "/api/v2/notifications/set_read" -> {
                    inbox(exchange).filter { it.getString("deliveryId") == query["delivery_id"] }.forEach { it.put("read", true) }
                    exchange.respond(200, "")
                }
                "/api/v2/register_fcm" -> {
                    val install = query["install_id"].orEmpty()
                    if (query["firebase_token"] == null) registrations.remove(install) else registrations[install] = query["firebase_token"]!!
                    exchange.respond(200, "")
                }
                else -> exchange.respond(404, "")
            }
        })
        StubServer.routes.putIfAbsent("/api/v1/notifications", HttpHandler { exchange ->
            val last = exchange.query()["last_pn_id"]?.toLongOrNull() ?: 0
            exchange.respond(200, JSONArray(inbox(exchange).filter { it.optLong("pnid") > last }).toString())
        })
        StubServer.routes.putIfAbsent("/api/v1/contact", HttpHandler { exchange ->
            val boundary = exchange.requestHeaders.getFirst("Content-Type").substringAfter("boundary=")
            val fields = String(exchange.requestBody.readBytes(), Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
                Regex("name=\"([^\"]+)\"[^\\r]*\\r\\n(?:[^\\r]+\\r\\n)*\\r\\n(.*)\\r\\n$", RegexOption.DOT_MATCHES_ALL).find(part)?.let { it.groupValues[1] to it.groupValues[2] }
            }.toMap()
            if (incidentStatus == 200) reports += fields
            exchange.respond(incidentStatus, "{}")
        })
    }
}

/**
 * The legacy session server (the endpoint of the legacy core's settings): opens sessions for the
 * API keys listed in stubs/api-keys.txt and answers a code AUTHENTIC when stubs/registry.txt lists
 * it, COUNTERFEIT otherwise, with the static result page.
 */
object LegacySessionServer {
    /** The requests received, each as its JSON body. */
    val requests = CopyOnWriteArrayList<JSONObject>()

    private fun listed(file: String, value: String) = java.io.File(file).readLines().any { it.trim() == value }

    @JvmStatic
    fun install() {
        StubServer.routes["/api/v10/session"] = HttpHandler { exchange ->
            val body = JSONObject(String(exchange.requestBody.readBytes()))
            requests += body
            when (body.getString("op")) {
                "start" -> if (!listed("stubs/api-keys.txt", body.optString("api_key"))) exchange.respond(401, "{}") else exchange.respond(200,
                    JSONObject().put("session_id", java.util.UUID.randomUUID().toString()).put("install_id", body.optString("install_id").ifEmpty { "install-" + requests.size }).toString())
                else -> {
                    val authentic = listed("stubs/registry.txt", body.getString("code"))
                    exchange.respond(200, JSONObject().put("result", if (authentic) "AUTHENTIC" else "COUNTERFEIT")
                        .put("result_view_url", if (authentic) "default_authentic" else "default_counterfeit").toString())
                }
            }
        }
    }
}
