/*
 * Stand-in, not the product's code: one small HTTP server on this machine (127.0.0.1) in place of the
 * outside servers the app talks to. Each outside part adds its routes to `routes` (path prefix →
 * handler). Starting it sets the setting `torroren.server` (a system property holding its base URL,
 * ending in "/") that points the app's fixed hosts here, for runs and tests.
 */
package stubs.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

object StubServer {
    const val SETTING = "torroren.server"
    private var server: HttpServer? = null
    val routes = linkedMapOf<String, HttpHandler>()

    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also { s ->
            s.createContext("/") { exchange ->
                val path = exchange.requestURI.path
                val handler = routes.entries.filter { path.startsWith(it.key) }.maxByOrNull { it.key.length }?.value
                try {
                    if (handler == null) exchange.respond(404, "no route $path") else handler.handle(exchange)
                } catch (e: Exception) {
                    exchange.respond(500, e.toString())
                }
            }
            s.start()
            server = s
        }
        val url = "http://127.0.0.1:${running.address.port}/"
        System.setProperty(SETTING, url)
        return url
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        System.clearProperty(SETTING)
    }
}

fun HttpExchange.respond(status: Int, body: String, type: String = "application/json") {
    val bytes = body.toByteArray()
    responseHeaders.add("Content-Type", type)
    sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    if (bytes.isNotEmpty()) responseBody.use { it.write(bytes) } else close()
}

/** The query's parameters, decoded. */
fun HttpExchange.query(): Map<String, String> =
    requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val (k, v) = (it.split('=', limit = 2) + "").take(2)
        URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
    }
