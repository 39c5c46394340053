/*
 * Wraps three Volley HTTP calls as suspend functions that share one request queue. Each call
 * builds its URL from apiPrefix, a service path and query parameters that include the install id.
 * It then queues the request and suspends until Volley's success or error listener resumes the
 * coroutine. Only the fetch call parses a response body.
 */
package com.torroren.android.sdk.brand.views.notifications

import android.content.Context

import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class NotificationBackend(private val apiPrefix: String, private val context: Context) {
    /**
     * Created once per backend instance, and all three calls add their requests to it.
     */
    private val queue: RequestQueue = Volley.newRequestQueue(context)
    private val registrationService = "api/v2/register_fcm"
    private val fetchService = "api/v2/notifications"
    private val readService = "api/v2/notifications/set_read"

    /**
     * The service paths have no leading slash, so apiPrefix must end with its own separator. JSON
     * decoding errors are caught by runCatching and resume the caller as a failure.
     */
    suspend fun fetchNotification(signedInstallID: String): List<Notification> =
        suspendCoroutine { continuation ->
            val request = JsonArrayRequest(
                Request.Method.GET,
                "$apiPrefix$fetchService?install_id=$signedInstallID",
                null,
                { array ->
                    continuation.resumeWith(runCatching { Json.decodeFromString<List<Notification>>(array.toString()) })
                },
                { continuation.resumeWithException(it) }
            )
            queue.add(request)
        }

    /**
     * Sends no body and ignores the response text, so any success just resumes with Unit.
     */
    suspend fun markAsRead(signedInstallID: String, deliveryId: String) {
        return suspendCoroutine { continuation ->
            val request = StringRequest(
                Request.Method.POST,
                "$apiPrefix$readService?install_id=$signedInstallID&delivery_id=$deliveryId",
                { continuation.resume(Unit) },
                { continuation.resumeWithException(it) }
            )
            queue.add(request)
        }
    }

    /**
     * A null pushToken leaves out the firebase_token parameter entirely, which is what the
     * registration flow sends after clearing its token.
     */
    suspend fun registerAtBackend(signedInstallID: String, pushToken: String?) {
        return suspendCoroutine { continuation ->
            val bundleId = context.packageName
            var url = "$apiPrefix$registrationService?install_id=$signedInstallID&platform=Android&bundle_id=$bundleId"
            if (pushToken != null) {
                url += "&firebase_token=$pushToken"
            }
            val request = StringRequest(
                Request.Method.POST,
                url,
                { continuation.resume(Unit) },
                { continuation.resumeWithException(it) }
            )
            queue.add(request)
        }
    }
}
