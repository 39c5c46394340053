package com.torroren.android.sdk.integration.configs

/**
 * Global configs of the SDK
 */
open class IAvGlobalConfig {

    /**
     * Authentic Vision API key for gaining access to the Scanning Service.
     */
    open fun apiKey(): String? = null

    /**
     * Website where the application can be purchased.
     */
    open fun appStoreURL(): String? = null

    /**
     * ID of your customer/brand when using Campaign Scan.
     */
    open fun apiAppEditionID(): Int? = null

    /**
     * Which environment to use.
     */
    open fun environment(): Environment = Environment.PRODUCTIVE

    /**
     * Branding colors
     */
    open fun branding(): IAvBranding = IAvBranding()

    /**
     * Security policy settings
     */
    open fun securityPolicy(): IAvSecurityPolicy = IAvSecurityPolicy()

    enum class Environment {
        /**
         * Productive system
         */
        PRODUCTIVE,
        /**
         * Staging system
         */
        STAGING,
        /**
         * Testing system
         */
        TESTING
    }
}
