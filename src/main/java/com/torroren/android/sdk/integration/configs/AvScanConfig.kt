package com.torroren.android.sdk.integration.configs

import android.content.Context

import com.torroren.android.sdk.integration.AvLocaleConfig

import java.io.Serializable

/**
 * Configure the scanning feature with additional properties that are not visual
 */
open class AvScanConfig: Serializable {

    /**
     * The attestation mode to be used
     */
    open fun attestationMode(): AvAttestationMode {
        // No attestation by default. MANAGED or CMS opt in.
        return AvAttestationMode.NONE
    }
    enum class AvAttestationMode {
        NONE,
        MANAGED,
        CMS,
    }

    /**
     * The security policy to apply
     *
     * @See AvSecurityPolicy
     */
    open fun securityPolicy(): AvSecurityPolicy {
        // Returns a fresh default policy on each call; override to supply stricter requirements.
        return AvSecurityPolicy()
    }

   /**
     * The API key; none by default
     */
    open fun apiKey(): String? {
        // Null by default, so a subclass must provide the key. An invalid key surfaces as
        // INVALID_API_KEY.
        return null
    }

    /**
     * Session certificates; none by default
     */
    open fun sessionCertificateV11(): Array<String>? {
        // Null means no session certificates are supplied.
        return null
    }

    /**
     * The type of label to scan
     */
    open fun labelType(): AvLabelType {
        return AvLabelType.GENERIC;
    }
    enum class AvLabelType {
        GENERIC,
        Q_TAG,
        D_TAG,
    }


    /**
     * The layout of the label to scan
     */
    open fun labelLayout(): AvLabelLayout {
        return AvLabelLayout.HORIZONTAL
    }
    enum class AvLabelLayout {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * The app store URL of the app; none by default
     */
    open fun appStoreURL(): String? {
        return null;
    }

    /**
     * The attestation certificate; none by default
     */
    open fun attestationCert(): String? {
        return null
    }

    /**
     * Endpoints to use for testing; none by default
     */
    open fun testingEndpoints(): List<String>? {
        return null
    }

    /**
     * The design of the scan screen
     */
    open fun scanDesign(context: Context): AvScanDesign {
        // Scan-assist design by default; takes a Context so a subclass can choose per device or
        // resources.
        return AvScanDesign.GENERIC_SCAN_ASSIST
    }
    enum class AvScanDesign {
        GENERIC_SCAN_ASSIST,
        GENERIC_MANUAL,
        CHEQUE_CARD,
    }

    /**
     * Set to enable debug views
     */
    open fun isDebugViewOn(): Boolean {
        return false
    }

    /**
     * Enables the visual feedback
     */
    open fun isVisualFeedbackEnabled(context: Context): Boolean {
        return true
    }

    /**
     * Enables the sound feedback
     */
    open fun isAcousticFeedbackEnabled(context: Context): Boolean {
        return true
    }

    /**
     * Enables the haptic feedback
     */
    open fun isHapticFeedbackEnabled(context: Context): Boolean {
        return true
    }

    /**
     * Enables the campaign flow
     */
    open fun isCampaignFlowEnabled(): Boolean {
        // Campaign flow is on by default. The campaign delegate callbacks follow from it.
        return true
    }

    /**
     * A configuration for the localized values used in the app.
     */
    open fun localeConfig(): AvLocaleConfig {
        // A new default locale config is created on every call.
        return AvLocaleConfig()
    }

    /**
     * The camera configuration
     */
    open fun cameraConfig(): AvCameraConfig {
        // A new default camera config is created on every call; override to return a customised
        // AvCameraConfig.
        return AvCameraConfig()
    }

    /**
     * The legacy scanner's session endpoints; none by default, so the SDK's defaults apply
     */
    open fun sessionEndpointsV10(): List<String>? {
        return null
    }

    /**
     * The legacy session server's public key for UDP; none by default, so the SDK's own applies
     */
    open fun sessionV10UdpPublicKey(): String? {
        return null
    }
}
