package com.torroren.android.frontend.configs

import java.io.Serializable

open class AppConfig : Serializable {

    // =====================================
    // Endpoints
    // =====================================

    // The setting torroren.server (a base URL) points these at a server on this machine
    open fun sentryDNS(): String = System.getProperty("torroren.server")?.replace("//", "//PUBLIC_KEY@")?.plus("PROJECT_ID")
        ?: "https://PUBLIC_KEY@o0.ingest.sentry.io/PROJECT_ID"
    /**
     * Unlike sentryDNS, the property value is used unchanged here as the base URL.
     */
    open fun notificationURL(): String = System.getProperty("torroren.server") ?: "https://app-notifications.company.example/"
    open fun incidentURL(): String = System.getProperty("torroren.server") ?: "https://incident.company.example/"
    open fun aboutURL(): String = "https://www.company.example"
    /**
     * Null means no filing number is set, so callers must handle the missing value.
     */
    open fun icpFilingNumber(): String? = null

    // =====================================
    // Sentry
    // =====================================

    open fun sentryEnvironment(): SentryEnvironment = SentryEnvironment.PRODUCTION

    enum class SentryEnvironment {
        TESTING, PRODUCTION
    }

    // =====================================
    // Feature Switches
    // =====================================

    open fun walletFeatureIsEnabled(): Boolean = false
    open fun notificationFeatureIsEnabled(): Boolean = false
}
