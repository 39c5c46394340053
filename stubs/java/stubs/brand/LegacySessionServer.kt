/*
 * Stand-in, not the product's code: the brand app's legacy session server, as a route of the one
 * local stand-in server (and its UDP side). The notification backend and the incident receiver the
 * brand app also talks to are the Compose app's stand-ins (stubs/front/FrontServers).
 */
package stubs.brand

import com.sun.net.httpserver.HttpHandler
import org.json.JSONObject
import stubs.server.StubServer
import stubs.server.respond
import java.util.concurrent.CopyOnWriteArrayList
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import com.torroren.android.sdk.scan.session.legacy.network.request.X25519

/**
 * The legacy session server (the endpoint of the legacy core's settings), over HTTP and over its
 * encrypted UDP (port 24949, the key published in the setting torroren.server.udpkey): opens
 * sessions for the API keys listed in stubs/api-keys.txt and answers a code AUTHENTIC when
 * stubs/registry.txt lists it, COUNTERFEIT otherwise, with the static result page.
 */
object LegacySessionServer {
    /** The requests received, each as its JSON body with the transport it came by ("TCP" or "UDP"). */
    val requests = CopyOnWriteArrayList<JSONObject>()
    private val privateKey = X25519.Keys.generatePrivateKey()
    private var socket: DatagramSocket? = null

    private fun listed(file: String, value: String) = java.io.File(file).readLines().any { it.trim() == value }

    private fun answer(body: JSONObject, transport: String): Pair<Int, String> {
        requests += body.put("transport", transport)
        return when (body.getString("op")) {
            "start" -> if (!listed("stubs/api-keys.txt", body.optString("api_key"))) 401 to "{}" else 200 to
                JSONObject().put("session_id", java.util.UUID.randomUUID().toString()).put("install_id", body.optString("install_id").ifEmpty { "install-" + requests.size }).toString()
            else -> listed("stubs/registry.txt", body.getString("code")).let { authentic ->
                200 to JSONObject().put("result", if (authentic) "AUTHENTIC" else "COUNTERFEIT")
                    .put("result_view_url", if (authentic) "default_authentic" else "default_counterfeit").toString()
            }
        }
    }

    @JvmStatic
    fun install() {
        StubServer.routes["/api/v10/session"] = HttpHandler { exchange ->
            val (status, body) = answer(JSONObject(String(exchange.requestBody.readBytes())), "TCP")
            exchange.respond(status, body)
        }
    }

    /** Also answers over UDP, until the stand-in server stops. */
    @JvmStatic
    fun installUdp() {
        val udp = DatagramSocket(24949, InetAddress.getLoopbackAddress()).also { socket = it }
        System.setProperty("torroren.server.udpkey", X25519.Keys.generatePublicKey(privateKey).joinToString("") { "%02x".format(it) })
        Thread {
            val buffer = ByteArray(65536)
            while (!udp.isClosed) try {
                val packet = DatagramPacket(buffer, buffer.size).also { udp.receive(it) }
                val data = packet.data.copyOf(packet.length)
                // AENC_1, 0, cookie (4), server key (32), client key (32), nonce (24), box
                val clientKey = data.copyOfRange(43, 75)
                val box = X25519.SecretBox(clientKey, privateKey)
                val plain = box.open(data.copyOfRange(75, 99), data.copyOfRange(99, data.size)) ?: continue
                val parts = String(plain, Charsets.ISO_8859_1).split('\u0000', limit = 5)
                val (status, body) = answer(JSONObject(parts[4]), "UDP")
                val nonce = box.nonce()
                val reply = "AERE_1".toByteArray() + byteArrayOf(0, 1, 2, 3, 4) + nonce +
                    box.seal(nonce, "AVRE_1\u0000${parts[3]}\u0000$status\u0000$body".toByteArray())
                udp.send(DatagramPacket(reply, reply.size, packet.socketAddress))
            } catch (e: java.io.IOException) {
                break
            }
        }.apply { isDaemon = true }.start()
    }

    @JvmStatic
    fun stopUdp() {
        socket?.close()
        System.clearProperty("torroren.server.udpkey")
    }
}
