/*
 * Stand-in, not the product's code: the Compose app's outside servers as routes on the local
 * StubServer. The notification server (register_fcm, notifications, notifications/set_read, and the
 * brand app's v1 list) keeps the registrations and the deliveries of each install and answers the
 * list as JSON; the incident receiver (api/v1/contact, api/v1/incident) reads the multipart form and
 * keeps each submission.
 */
package stubs.front

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.put
import kotlinx.serialization.json.addJsonObject
import stubs.server.StubServer
import stubs.server.query
import stubs.server.respond

object FrontServers {
    class Delivery(val id: String, val installId: String, val title: String, val message: String, val link: String?, val date: String, var read: Boolean = false)

    /** install id → its registered token (null: unregistered) */
    val registrations = linkedMapOf<String, String?>()
    val registerCalls = mutableListOf<String>()
    val deliveries = mutableListOf<Delivery>()
    /** each submission: its path and its form fields */
    val submissions = mutableListOf<Pair<String, Map<String, String>>>()

    /** Adds the routes, with nothing kept yet. */
    fun install() {
        registrations.clear(); registerCalls.clear(); deliveries.clear(); submissions.clear()
        StubServer.routes["/api/v2/register_fcm"] = post { q ->
            registerCalls += q.getValue("install_id")
            registrations[q.getValue("install_id")] = q["firebase_token"]
            respond(200, "")
        }
        StubServer.routes["/api/v2/notifications"] = HttpHandler { ex ->
            val q = ex.query()
            val after = q["date_after"]
            val list = deliveries.filter { it.installId == q["install_id"] && (after == null || it.date > after) }
            ex.respond(200, buildJsonArray {
                list.forEach { d ->
                    addJsonObject {
                        put("deliveryId", d.id); put("title", d.title); put("message", d.message)
                        put("image_url", null as String?); put("link", d.link); put("date", d.date); put("read", d.read)
                    }
                }
            }.toString())
        }
        // the v1 list: the install's notifications after the last one the app keeps (numbered from 1 in order of delivery)
        StubServer.routes["/api/v1/notifications"] = HttpHandler { ex ->
            val q = ex.query()
            val last = q["last_pn_id"]?.toLongOrNull() ?: 0
            ex.respond(200, buildJsonArray {
                deliveries.forEachIndexed { i, d ->
                    if (d.installId == q["install_id"] && i + 1 > last) addJsonObject {
                        put("pnId", i + 1); put("title", d.title); put("message", d.message); put("imageUrl", null as String?); put("link", d.link)
                    }
                }
            }.toString())
        }
        StubServer.routes["/api/v2/notifications/set_read"] = post { q ->
            val d = deliveries.find { it.id == q["delivery_id"] && it.installId == q["install_id"] }
            if (d == null) respond(404, "") else { d.read = q["read_status"] != "false"; respond(200, "") }
        }
        for (path in listOf("/api/v1/contact", "/api/v1/incident")) {
            StubServer.routes[path] = HttpHandler { ex ->
                val fields = multipart(ex)
                if (fields["api_key"].isNullOrEmpty() || fields["email"].isNullOrEmpty()) ex.respond(400, "api_key and email are required")
                else { submissions += path to fields; ex.respond(200, "{}") }
            }
        }
    }

    private fun post(handle: HttpExchange.(Map<String, String>) -> Unit) = HttpHandler { ex ->
        if (ex.requestMethod != "POST") ex.respond(405, "") else ex.handle(ex.query())
    }

    /** The fields of a multipart/form-data body (a file field holds its byte count). */
    private fun multipart(ex: HttpExchange): Map<String, String> {
        val boundary = ex.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"') ?: return emptyMap()
        val body = ex.requestBody.readBytes().toString(Charsets.ISO_8859_1)
        return body.split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"?([^\";\r\n]*)").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            val value = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            name to if ("filename=" in head) "${value.length} bytes" else String(value.toByteArray(Charsets.ISO_8859_1))
        }.toMap()
    }
}
