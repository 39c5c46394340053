package com.torroren.android.core.branding.config

import android.content.Context
import com.torroren.android.core.app.common.preferences.NotificationPreferences
import com.torroren.android.sdk.integration.configs.AvScanConfig

/** The brand app's scan settings: the scanner it uses, its push switch, and the user's sound and vibration switches. */
open class ScanSettings(private val legacyScanner: Boolean = false, private val pushNotificationOn: Boolean = true) : AvScanConfig() {
    open fun isLegacyScanner() = legacyScanner
    open fun isPushNotificationOn() = pushNotificationOn
    override fun apiKey(): String? = "brand-app"
    /** The legacy session server's UDP key; the setting torroren.server.udpkey points it at a server on this machine. */
    override fun sessionV10UdpPublicKey(): String? = System.getProperty("torroren.server.udpkey")
    override fun isAcousticFeedbackEnabled(context: Context) = NotificationPreferences(context).isSoundEnabled()
    override fun isHapticFeedbackEnabled(context: Context) = NotificationPreferences(context).isVibrationEnabled()
}
