/*
 * Sends three kinds of request to a notification backend through a Ktor client, passing every
 * value as a URL query parameter. Each method follows the same steps: it builds the URL from
 * baseURL plus an ApiRoutes path, adds parameters, sets the method and executes an HttpStatement.
 * registerFCM and setRead return only the status code, while getNotifications returns the whole
 * response for the caller to read. The client defaults to createNotificationClient(context).
 */
package com.torroren.android.frontend.notifications

import android.content.Context
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.parameter
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode

class NotificationAPI(
  private val baseURL: String,
  private val context: Context,
  private val client: HttpClient = createNotificationClient(context)
) {

  suspend fun registerFCM(
    install_id: String, firebase_token: String?, bundle_id: String
  ): HttpStatusCode {
    val request = HttpRequestBuilder()
    // Removing a trailing slash makes a base of "host/" and one of "host" produce the same URL.
    request.url(baseURL.removeSuffix("/") + ApiRoutes.REGISTER_FCM)
    request.parameter("install_id", install_id)
    // Ktor's parameter skips null values, so a null token sends the request with no firebase_token
    // at all, which the handlers do when notifications are disabled or Firebase failed.
    request.parameter("firebase_token", firebase_token)
    request.parameter("bundle_id", bundle_id)
    request.parameter("platform", "Android")
    request.method = HttpMethod.Post
    val response: HttpResponse = HttpStatement(request, client).execute()
    return response.status
  }

  suspend fun getNotifications(
    install_id: String,
    date_after: String? = null
  ): HttpResponse {
    val request = HttpRequestBuilder()
    request.url(baseURL.removeSuffix("/") + ApiRoutes.GET_NOTIFICATIONS)
    request.parameter("install_id", install_id)
    // date_after is added only when the caller passes it.
    if (date_after != null) {
      request.parameter("date_after", date_after)
    }
    request.method = HttpMethod.Get
    val response: HttpResponse = HttpStatement(request, client).execute()
    return response
  }

  suspend fun setRead(
    delivery_id: String,
    install_id: String,
    read_status: Boolean = true
  ): HttpStatusCode {
    val request = HttpRequestBuilder()
    request.url(baseURL.removeSuffix("/") + ApiRoutes.SET_READ)
    request.parameter("delivery_id", delivery_id)
    request.parameter("install_id", install_id)
    // The Boolean is sent as its text form, "true" or "false".
    request.parameter("read_status", read_status)
    request.method = HttpMethod.Post
    val response: HttpResponse = HttpStatement(request, client).execute()
    return response.status
  }
}
