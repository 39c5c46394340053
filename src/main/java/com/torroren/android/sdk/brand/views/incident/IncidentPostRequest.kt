package com.torroren.android.sdk.brand.views.incident

import android.content.Context
import com.torroren.android.core.branding.config.BrandingHolder
import com.torroren.android.internal.util.logging.SdkLogger
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/** Sends an incident report to the incident receiver, as the multipart form it takes. */
class IncidentPostRequest {
    class IncidentReportContent(
        val comment: String?, val buyingLocation: String?, val mail: String?, val name: String?, val country: String?,
        /** a PNG */ val picture: ByteArray?,
    )

    /** Blocks until the receiver has answered; true when it took the report. */
    fun sendPost(context: Context?, brandId: Int, apiKey: String?, avToken: String, content: IncidentReportContent): Boolean = try {
        val boundary = UUID.randomUUID().toString()
        val connection = (URL(BrandingHolder.incidentUrl() + "api/v1/incident").openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
        }
        val fields = mapOf(
            "api_key" to apiKey, "app_edition_id" to brandId.toString(), "session_id" to avToken, "name" to content.name,
            "email" to content.mail, "comment" to content.comment, "where_buy_product" to content.buyingLocation, "country" to content.country,
        )
        connection.outputStream.use { out ->
            fields.forEach { (key, value) ->
                if (value != null) out.write("--$boundary\r\nContent-Disposition: form-data; name=\"$key\"\r\n\r\n$value\r\n".toByteArray())
            }
            content.picture?.let {
                out.write("--$boundary\r\nContent-Disposition: form-data; name=\"upload_picture\"; filename=\"photo.png\"\r\nContent-Type: image/png\r\n\r\n".toByteArray())
                out.write(it)
                out.write("\r\n".toByteArray())
            }
            out.write("--$boundary--\r\n".toByteArray())
        }
        connection.responseCode == HttpURLConnection.HTTP_OK
    } catch (e: IOException) {
        SdkLogger.e("IncidentPostRequest, sendPost", e)
        false
    }
}
