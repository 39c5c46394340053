package com.torroren.android.sdk.integration.configs

/**
 * Security requirements of the AV SDK user.
 *
 * Subclass this class and provide it in [AvScanConfig.securityPolicy].
 */
open class AvSecurityPolicy {

    /**
     * Enables the submission of location data
     */
    open fun isLocationDataSubmissionActive(): Boolean {
        // Location data submission is enabled by default.
        return true;
    }

    /**
     * The minimum transport protocol required for connections
     */
    open fun avasTransportProtocolRequirement(): TransportProtocolRequirement {
        // No minimum transport protocol by default. Select the TLS 1.2 entry to require TLS 1.2 or
        // later.
        return TransportProtocolRequirement.TransportProtocolRequirementNone
    }
    enum class TransportProtocolRequirement {
        TransportProtocolRequirementNone,
        TransportProtocolRequirementTLS12OrLater,
    }
}
