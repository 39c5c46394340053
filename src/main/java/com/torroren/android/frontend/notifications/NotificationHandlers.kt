/*
 * Keeps the backend's record of this install's FCM token in step with what the app wants.
 * Registration fetches a token from Firebase when notifications are enabled, and the token-refresh
 * path uses the token it is given. Both pass the result to a shared helper, which calls
 * registerFCM only when the desired token differs from the last persisted one. On HTTP 200 the
 * helper persists the new token. An empty install ID skips everything, and failures are logged
 * rather than rethrown, so a later call retries.
 */
package com.torroren.android.frontend.notifications

import android.util.Log
import com.google.firebase.messaging.FirebaseMessaging
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal suspend fun handleNotificationRegistration(
  notificationAPI: NotificationAPI,
  notificationsEnabled: Boolean,
  installID: String,
  bundleID: String,
  registeredToken: String,
  persistRegisteredToken: (String) -> Unit
) {
  if (installID.isEmpty()) { return } // No Install ID, not registered
  // An empty stored token means none is registered; mapping it to null lets it compare equal to a
  // desired token of null.
  val registered = registeredToken.ifEmpty { null }
  // A Firebase failure becomes null, so the backend is told there is no token instead of
  // registration aborting.
  val firebaseToken: String? = if(notificationsEnabled) try {
    registerAtFirebase()
  } catch (e: Exception) {
    Log.w(TAG, "Firebase Registration failed", e)
    null
  } else null
  registerAtBackendIfNeeded(firebaseToken, registered, notificationAPI, installID, bundleID, persistRegisteredToken)
}

internal suspend fun handleNewToken(
  notificationAPI: NotificationAPI,
  notificationsEnabled: Boolean,
  installID: String,
  bundleID: String,
  newToken: String?,
  registeredToken: String,
  persistRegisteredToken: (String) -> Unit
) {
  if (installID.isEmpty()) { return } // No Install ID, not registered
  val registered = registeredToken.ifEmpty { null }
  // Disabled notifications force null even when a new token arrived.
  registerAtBackendIfNeeded(if (notificationsEnabled) newToken else null, registered, notificationAPI, installID, bundleID, persistRegisteredToken)
}

private const val TAG = "AV-SDK"

private suspend fun registerAtBackendIfNeeded(
  desiredToken: String?,
  registeredNulled: String?,
  notificationAPI: NotificationAPI,
  installID: String,
  bundleID: String,
  persistRegisteredToken: (String) -> Unit
) {
  // For example, with notifications disabled and nothing stored, null equals null and no request
  // is sent.
  if (desiredToken == registeredNulled) { return } // Backend already has this token
  println("Registering at backend with token $desiredToken and installID $installID")
  val status = try { notificationAPI.registerFCM(installID, desiredToken, bundleID) } catch (e: Exception) {
    Log.w(TAG, "Backend Registration failed", e)
    return
  }
  println("Backend Registration returned $status")
  if (status == HttpStatusCode.OK) {
    // A null token is stored as "", which the callers turn back into null next time.
    persistRegisteredToken(desiredToken.orEmpty())
  } else {
    println("Backend Registration failed: Return code $status")
  }
}

private suspend fun registerAtFirebase(): String {
    // suspendCoroutine bridges the Task callback into a suspend call; the catch covers exceptions
    // thrown before the listener is attached.
    return suspendCoroutine { continuation ->
      try {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
          if (task.isSuccessful) {
            println("Fetching FCM registration token successful ${task.result}")
            continuation.resume(task.result!!)
          } else {
            println("Fetching FCM registration token failed: ${task.exception}")
            continuation.resumeWithException(task.exception!!)
          }
        }
      } catch (e: Exception) {
        // Failures while requesting the token are passed on to the caller
        continuation.resumeWithException(e)
      }
    }
}
