/*
 * Reports Firebase Messaging support by trying FirebaseMessaging.getInstance(); any thrown
 * Exception yields false.
 */
package com.torroren.android.frontend.utils

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging

object FirebaseMessagingService {
  fun isSupported(context: Context): Boolean {
    return try {
      FirebaseMessaging.getInstance()
      true
    } catch (exception: Exception) {
      false
    }
  }
}
