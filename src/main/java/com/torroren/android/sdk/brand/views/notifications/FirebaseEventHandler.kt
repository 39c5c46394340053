/*
 * Receives Firebase Cloud Messaging pushes and, only while push notifications are enabled in the
 * scan settings, reads the JSON string stored under the "v2" data key. It decodes that string into
 * DataPayloadV2, shows a notification that opens AvBrandMainActivity, sets the launcher badge
 * count and sends a local PUSH_NOTIFICATION_RECEIVED broadcast, in that order. A malformed payload
 * is logged instead.
 */
package com.torroren.android.sdk.brand.views.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.torroren.android.R
import com.torroren.android.core.branding.config.BrandingHolder
import com.torroren.android.internal.util.logging.SdkLogger
import com.torroren.android.sdk.brand.scan.AvBrandMainActivity
import com.torroren.android.sdk.integration.configs.AvBranding
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import me.leolin.shortcutbadger.ShortcutBadger
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.SerializationException

class FirebaseEventHandler : FirebaseMessagingService() {

    companion object {
        const val PUSH_NOTIFICATION_RECEIVED = "PUSH_NOTIFICATION_RECEIVED_INTENT"
        const val PUSH_NOTIFICATION_CLICKED = "PUSH_NOTIFICATION_CLICKED"

        const val CHANNEL_ID = "AV_NOTIFICATION_CHANNEL"

        /**
         * Key in the push data map whose value is the JSON text decoded as DataPayloadV2.
         */
        const val PN_VERSION = "v2"
    }

    /**
     * Displays a standard Android notification in the top bar. On click opens app.
     *
     * @param pushTitle [String]
     * @param pushDescription [String]
     */
    private fun showNotificationInTopBar(pushTitle: String, pushDescription: String) {
        val brandConfig: AvBranding = BrandingHolder.branding()
        val pushSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        BrandingHolder.branding()
        val notificationIntent = Intent(this, AvBrandMainActivity::class.java)

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        notificationIntent.putExtra(PUSH_NOTIFICATION_CLICKED, "YES")

        // Request code 0 with the same intent makes every notification reuse one PendingIntent,
        // and the tap delivers the PUSH_NOTIFICATION_CLICKED extra set to "YES".
        val pendingIntent = PendingIntent.getActivity(
            this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE
        )

        val mBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(pushTitle)
            .setContentText(pushDescription)
            .setSmallIcon(R.drawable.ic_stat_pushnotification)
            .setAutoCancel(true)
            .setChannelId(CHANNEL_ID)
            .setSound(pushSound)
            // default priority
            .setPriority(0)
            .setColor(brandConfig.colorPrimary(applicationContext))
            .setContentIntent(pendingIntent)

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName: CharSequence = resources.getString(R.string.MenuPushNotification)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            // Creating a channel whose ID already exists does not change its importance, so
            // calling this for every push is harmless.
            val mChannel = NotificationChannel(CHANNEL_ID, channelName, importance)
            notificationManager.createNotificationChannel(mChannel)
        }
        // The fixed ID 1 makes each new push replace the previous notification rather than stack
        // beside it.
        notificationManager.notify(1, mBuilder.build())
    }


    /**
     * Called when a new message is received. Handles displaying of notifications and keeps count of unread messages.
     *
     * @param remoteData Object that contains push data.
     */
    override fun onMessageReceived(remoteData: RemoteMessage) {
        remoteData.from

        // With push turned off the message is dropped entirely: no notification, badge change or
        // broadcast.
        if (!BrandingHolder.scanSettings().isPushNotificationOn()) {
            return
        }

        if (remoteData.data.isNotEmpty()) {
            "AVMessagingService, Message data payload: " + remoteData.data
        }

        remoteData.notification?.body

        try {
            // Messages without the "v2" key do nothing.
            remoteData.data[PN_VERSION]?.let {
                // For example, {"alert":{"title":"Hi","description":"New offer"},"badge":3} shows
                // "Hi" and sets the badge to 3. A missing field or an unknown key throws
                // SerializationException with the default Json settings.
                val data = Json.decodeFromString<DataPayloadV2>(it)
                showNotificationInTopBar(data.alert.title, data.alert.description)
                // The count replaces the current badge rather than adding to it.
                ShortcutBadger.applyCount(
                    applicationContext,
                    data.badge
                )
                // Only receivers in this app process registered for this action get it, after the
                // notification and badge are already updated.
                Intent(PUSH_NOTIFICATION_RECEIVED).apply {
                    LocalBroadcastManager.getInstance(this@FirebaseEventHandler)
                        .sendBroadcast(this)
                }
            }

        } catch (e: SerializationException) {
            // Only decoding errors are caught, so any other exception from this block propagates
            // out of onMessageReceived.
            SdkLogger.error(FirebaseEventHandler::class.java.name, e)
        }
    }


    override fun onNewToken(token: String) {
    }

    @Serializable
    data class DataPayloadV2(
        val alert: Alert,
        val badge: Int
    )

    @Serializable
    data class Alert(
        val title: String,
        val description: String
    )
}
