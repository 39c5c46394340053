/*
 * Stand-in, not the product's code: Firebase Cloud Messaging's answer to a token request on a device
 * with Play services. Robolectric's device can't reach Google; a test that runs the app with push
 * applies this shadow and hands the service's current token in here (with FCMService.onNewToken, as
 * the service does); with none yet the request fails as the service's does.
 */
package stubs.front

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.IOException

@Implements(FirebaseMessaging::class)
class ShadowFirebaseMessaging {
    @Implementation
    fun getToken(): Task<String> = token?.let { Tasks.forResult(it) } ?: Tasks.forException(IOException("SERVICE_NOT_AVAILABLE"))

    companion object {
        @Volatile var token: String? = null
    }
}
