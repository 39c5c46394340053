/*
 * Stand-in, not the product's code: the recording module's servers, as routes of the one local
 * stand-in server. The tus server (tus 1.0 core protocol: creation, HEAD for the offset, PATCH or a
 * POST overridden to PATCH appending at the offset) keeps each upload's bytes; the upload
 * confirmation (api/app/uploadconfirmation) answers OK for a file whose checksum (MD5) is that of a
 * finished upload, else ERROR, and keeps each confirmation it got.
 */
package stubs.brand

import com.sun.net.httpserver.HttpHandler
import org.json.JSONObject
import stubs.server.StubServer
import stubs.server.query
import stubs.server.respond
import java.io.ByteArrayOutputStream
import java.security.MessageDigest

object RecordingServers {
    class Upload(val length: Long) { val bytes = ByteArrayOutputStream() }

    /** upload id → its upload */
    val uploads = linkedMapOf<String, Upload>()
    /** each confirmation: its JSON body with the query's fields and the status answered */
    val confirmations = mutableListOf<JSONObject>()

    fun install() {
        uploads.clear(); confirmations.clear()
        StubServer.routes["/tus"] = HttpHandler { ex ->
            val id = ex.requestURI.path.removePrefix("/tus").trim('/')
            val upload = uploads[id]
            ex.responseHeaders.add("Tus-Resumable", "1.0.0")
            when (ex.requestHeaders.getFirst("X-HTTP-Method-Override") ?: ex.requestMethod) {
                "POST" -> {
                    val created = (uploads.size + 1).toString()
                    uploads[created] = Upload(ex.requestHeaders.getFirst("Upload-Length").toLong())
                    ex.responseHeaders.add("Location", "/tus/$created")
                    ex.respond(201, "")
                }
                "HEAD" -> if (upload == null) ex.respond(404, "") else {
                    ex.responseHeaders.add("Upload-Offset", upload.bytes.size().toString())
                    ex.responseHeaders.add("Upload-Length", upload.length.toString())
                    ex.respond(200, "")
                }
                "PATCH" -> if (upload == null) ex.respond(404, "")
                    else if (ex.requestHeaders.getFirst("Upload-Offset")?.toLong() != upload.bytes.size().toLong()) ex.respond(409, "")
                    else {
                        upload.bytes.write(ex.requestBody.readBytes())
                        ex.responseHeaders.add("Upload-Offset", upload.bytes.size().toString())
                        ex.respond(204, "")
                    }
                else -> ex.respond(405, "")
            }
        }
        StubServer.routes["/api/app/uploadconfirmation"] = HttpHandler { ex ->
            val confirmation = JSONObject(ex.requestBody.readBytes().decodeToString())
            ex.query().forEach { (key, value) -> confirmation.put(key, value) }
            val uploaded = uploads.values.any { it.bytes.size().toLong() == it.length && md5(it.bytes.toByteArray()) == confirmation.optString("checksum") }
            confirmation.put("status", if (uploaded) "OK" else "ERROR")
            confirmations += confirmation
            ex.respond(if (uploaded) 200 else 404, JSONObject().put("status", confirmation.getString("status"))
                .put("message", if (uploaded) "" else "no finished upload has this checksum").toString())
        }
    }

    private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
