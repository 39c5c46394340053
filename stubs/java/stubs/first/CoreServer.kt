/*
 * Stand-in, not the product's code: the server of the first app's native core (avNative), a route of
 * StubServer. It answers the core's packets (POST {"code", "installationID"}): a code listed in
 * stubs/registry.txt is authentic (authResult 1), any other is not (2).
 */
package stubs.first

import com.sun.net.httpserver.HttpHandler
import org.json.JSONObject
import stubs.server.StubServer
import stubs.server.respond
import java.io.File
import java.net.URLEncoder

object CoreServer {
    const val PATH = "/avnative/"

    fun install() {
        StubServer.routes[PATH] = HttpHandler { exchange ->
            val code = JSONObject(exchange.requestBody.readBytes().decodeToString()).getString("code")
            val listed = File("stubs/registry.txt").readLines().any { it.trim() == code }
            val base = "http://${exchange.requestHeaders.getFirst("Host")}"
            exchange.respond(200, JSONObject()
                .put("authResult", if (listed) 1 else 2)
                .put("skipResultView", 0)
                .put("campaignURL", "$base${PATH}campaign/${URLEncoder.encode(code, "UTF-8")}")
                .toString())
        }
    }
}
