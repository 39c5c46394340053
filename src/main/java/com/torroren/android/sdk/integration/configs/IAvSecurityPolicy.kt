package com.torroren.android.sdk.integration.configs

open class IAvSecurityPolicy {

    /**
     * The security policy to enforce for network operations with Authentic Vision-controlled services
     *
     */
    open fun avasTransportProtocolRequirement(): TransportProtocolRequirement = TransportProtocolRequirement.TransportProtocolRequirementNone

    /**
     * Valid transport protocol security policies for network operations
     */
    enum class TransportProtocolRequirement {

        /**
         * No fixation of protocol/elliptic curve combinations/cryptographic ciphers to be enforced; defaults determined by underlying implementations will apply.<br/>
         * This is the default.
         */
        TransportProtocolRequirementNone,

        /**
         * TLSv1.2 or later to be used as minimum transport security.
         */
        TransportProtocolRequirementTLS12OrLater
    }
}
