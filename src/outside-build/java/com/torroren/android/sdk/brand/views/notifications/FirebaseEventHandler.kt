package com.torroren.android.sdk.brand.views.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.j_2
import com.torroren.android.R
import com.torroren.android.internal.settings.branding.BrandingHolder
import com.torroren.android.internal.util.logging.SdkLogger
import com.torroren.android.sdk.brand.scan.AvBrandMainActivity
import com.torroren.android.sdk.integration.configs.AvBranding
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.H
import e.m.a.a
import j.a.a.c
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import org.json.JSONException

class FirebaseEventHandler : FirebaseMessagingService() {

    companion object {
        const val PUSH_NOTIFICATION_RECEIVED = "PUSH_NOTIFICATION_RECEIVED_INTENT"
        const val PUSH_NOTIFICATION_CLICKED = "PUSH_NOTIFICATION_CLICKED"

        const val CHANNEL_ID = "AV_NOTIFICATION_CHANNEL"

        const val PN_VERSION = "v2"
    }

    /**
     * Displays a standard Android notification in the top bar. On click opens app.
     *
     * @param pushTitle [String]
     * @param pushDescription [String]
     */
    private fun showNotificationInTopBar(pushTitle: String, pushDescription: String) {
        val brandConfig: AvBranding = BrandingHolder.brandingConfig().branding()
        val pushSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        BrandingHolder.brandingConfig()
        val notificationIntent = Intent(this, AvBrandMainActivity::class.java)

        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        notificationIntent.putExtra(PUSH_NOTIFICATION_CLICKED, "YES")

        val pendingIntent = PendingIntent.getActivity(
            this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE
        )

        val mBuilder = j_2(this, CHANNEL_ID)
            .h(pushTitle)
            .g(pushDescription)
            .q(R.drawable.ic_stat_pushnotification)
            .c(true)
            .d(CHANNEL_ID)
            .r(pushSound)
            // default priority
            .o(0)
            .e(brandConfig.colorPrimary(applicationContext))
            .f(pendingIntent)

        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName: CharSequence = resources.getString(R.string.MenuPushNotification)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(CHANNEL_ID, channelName, importance)
            notificationManager.createNotificationChannel(mChannel)
        }
        notificationManager.notify(1, mBuilder.a())
    }


    /**
     * Called when a new message is received. Handles displaying of notifications and keeps count of unread messages.
     *
     * @param remoteData Object that contains push data.
     */
    override fun onMessageReceived(remoteData: H) {
        remoteData.k()

        if (!BrandingHolder.settings().isPushNotificationOn) {
            return
        }

        if (remoteData.j().isNotEmpty()) {
            "AVMessagingService, Message data payload: " + remoteData.j()
        }

        remoteData.l()?.a()

        try {
            remoteData.j()[PN_VERSION]?.let {
                val data = Json.decodeFromString<DataPayloadV2>(it)
                showNotificationInTopBar(data.alert.title, data.alert.description)
                c.a(
                    applicationContext,
                    data.badge
                )
                Intent(PUSH_NOTIFICATION_RECEIVED).apply {
                    a.b(this@FirebaseEventHandler)
                        .d(this)
                }
            }

        } catch (e: JSONException) {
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
