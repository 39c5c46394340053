package com.torroren.android.core.branding.config

import android.content.Context
import com.torroren.android.frontend.configs.AppConfig
import com.torroren.android.sdk.brand.views.notifications.NotificationBackend
import com.torroren.android.sdk.brand.views.notifications.NotificationRegistrationFlow
import com.torroren.android.sdk.integration.configs.AvBranding
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The brand app's configuration, one for the whole app: its branding, its scan settings and the
 * app settings (Sentry, notification server). A brand app replaces the parts it customises.
 */
object BrandingHolder {
    @JvmStatic var branding: AvBranding = AvBranding()
    @JvmStatic var scanSettings: ScanSettings = ScanSettings()
    @JvmStatic var config: AppConfig = AppConfig()
    /** The brand's id sent with incident reports; none by default. */
    @JvmStatic var id: Int? = null
    private var language: String? = null
    /** The recording module: the preset recorded in preset mode, and how long (ms) its recording runs. */
    @JvmField var presetId = 0
    @JvmField var presetVersion = 0
    @JvmField var recordingTimerDuration = 10000L

    @JvmStatic fun branding() = branding
    @JvmStatic fun scanSettings() = scanSettings
    fun sentryDsn() = config.sentryDNS()
    fun sentryEnvironment() = config.sentryEnvironment().name
    fun baseUrl() = (System.getProperty("torroren.server") ?: config.notificationURL()).trimEnd('/')
    fun incidentUrl() = System.getProperty("torroren.server") ?: config.incidentURL()

    /** The language the legal pages were last shown in. */
    fun setLanguage(language: String) { this.language = language }
    @JvmStatic fun getLanguage(default: String) = language ?: default

    /** Registers the app's push token with the notification server, while push is on. */
    @JvmStatic fun updateRegistration(context: Context) {
        if (scanSettings.isPushNotificationOn()) GlobalScope.launch { NotificationRegistrationFlow(NotificationBackend(baseUrl() + "/", context), context).start() }
    }
}
