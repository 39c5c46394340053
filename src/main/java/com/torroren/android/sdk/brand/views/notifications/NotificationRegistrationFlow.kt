/*
 * Keeps the backend's push registration in step with the device. It first settles the current push
 * token, clearing it when OS notifications, the app's push setting or Play Services are off, and
 * otherwise fetching it from Firebase and storing it. It then registers with the backend only if
 * that token differs from the last registered one. Each phase catches and logs its own errors, so
 * a Firebase failure still lets the backend phase run with whatever token is stored.
 */
package com.torroren.android.sdk.brand.views.notifications

import android.content.Context

import androidx.core.app.NotificationManagerCompat

import com.torroren.android.core.app.common.preferences.NotificationPreferences
import com.torroren.android.internal.util.logging.SdkLogger
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

class NotificationRegistrationFlow(val backend: NotificationBackend, val activity: Context) {
    private val appSettings = NotificationPreferences(activity)
    private val sdkSettings = com.torroren.android.sdk.commons.settings.AvSdkSettings(activity)

    private fun hasPermissionsFromOS() = NotificationManagerCompat.from(activity).areNotificationsEnabled()
    private fun notificationsEnabledInApp() = appSettings.isPushNotificationsEnabled()
    private fun playServicesAvailable() = PlayServices.areAvailable(activity)

    private suspend fun registerAtBackend(signedInstallId: String, pushToken: String?) {
        backend.registerAtBackend(signedInstallId, pushToken)
    }

    private suspend fun registerAtFirebase(): String {
        return suspendCoroutine { continuation ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener(
                OnCompleteListener {
                    if (it.isSuccessful)
                        continuation.resume(it.result!!)
                    else {
                        SdkLogger.e("Fetching FCM registration token failed", it.exception)
                        // The failure surfaces as an exception in the first catch block of start.
                        continuation.resumeWithException(it.exception!!)
                    }
                },
            )
        }
    }

    suspend fun start() {
        try {
            if (!hasPermissionsFromOS() || !notificationsEnabledInApp() || !playServicesAvailable()) {
                // if either os permission or push was not enabled, reset the push token and try to delete at backend
                // [Note] if the installID is also not saved, the following code will fail first
                appSettings.setPushToken(null)
            } else {
                // If this throws, setPushToken is skipped and the previously stored token remains.
                val pushToken = registerAtFirebase()
                appSettings.setPushToken(pushToken)
            }
        } catch (e: Exception) {
            SdkLogger.e("Firebase Registration failed", e)
        }

        try {
            // Example: the registered token is A and the current one is null, so the backend is
            // called without a token and the registered token becomes null. The next run, with
            // both null, makes no call.
            if (appSettings.getRegisteredPushToken() != appSettings.getPushToken()) {
                val pushToken = appSettings.getPushToken()
                registerAtBackend(sdkSettings.recentInstallId!!, pushToken)
                // Runs only after the backend call returns, so a failed call keeps the mismatch
                // and the registration is retried on the next start.
                appSettings.setRegisteredPushToken(appSettings.getPushToken())
            }
        } catch (e: Exception) {
            SdkLogger.e("Backend Registration failed", e)
        }
    }
}
