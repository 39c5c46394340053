package com.torroren.android.sdk.integration

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.torroren.avas.AvasClient

/**
 * Configuration for a scan
 *
 * To use this SDK you must provide an [apiKey] for communicating with the cloud service.
 */
open class AvScanConfig: Parcelable {

    enum class AvScanDesign {
        /**
         * Generic scan assistance
         * Shows scanning overlay to help user aiming
         * Triggers automatic scan upon successful scan detection
         */
        GENERIC_SCAN_ASSIST,

        /**
         * Generic scanning with manual user triggering
         * Shows no scanning overlay but only camera preview
         * Triggers scan by click on label
         */
        GENERIC_MANUAL,

        /**
         * Cheque Card scan assistance
         * Shows aiming help overlay for Cheque Card including overlay icon for optical filter orientation
         * Triggers automatic scan upon successful scan detection
         */
        CHEQUE_CARD,
    }

    enum class AvAttestationMode {
        /**
         * Transmit without attestation
         * No protection against tampering. Default mode.
         */
        NONE,

        /**
         * Add a s SHA2-256 hash of the signing certificate of the original APK
         * The hash must be provided when requesting a new APIKey
         */
        MANAGED,

        /**
         * Add a CMS Signed Data bundle
         * Requires configuration
         */
        CMS,
    }

    enum class AvLabelLayout {
        /**
         * The camera adjusts the scan guide according to the label layout of the scanned hologram.
         */
        GENERIC,

        /**
         * Scan hologram in horizontal direction only.
         * Useful for hologram types like Matrix, Mirror-I, Mirror-PF or Arrow
         */
        HORIZONTAL,

        /**
         * Scan hologram in vertical direction only.
         * Useful for hologram types like Spin, Arrow, Unlexx or Mirror-I-Y
         */
        VERTICAL,
    }

    /**
     * (Optional) API endpoints
     * If server endpoints are not provided, then the default production endpoints are used
     */
    open fun endpoints() : List<String> {
        return ENDPOINTS_PRODUCTION
    }

    /**
     * (Required) APIKey for the cloud service
     */
    open fun apiKey() : String? = null

    /**
     * Declare if location sharing is enabled or disabled
     * It is recommended to share location, but you can also opt for disabling it
     */
    open fun isGeoLocationEnabled() : Boolean = true

    /**
     * Link to app store where this app is listed, used for forced update.
     * If none is provided then AVAS default is used
     */
    open fun appStoreURL(): String? = null

    /**
     * Internal configuration option targeted at special use cases.
     * Should only be touched if you know what you're doing.
     */
    open fun attestationMode() : AvAttestationMode = AvAttestationMode.NONE

    /**
     * Must return content of CMS signing certificate file in PEM format.
     * Needed information is separated by lines containing "-----BEGIN CERTIFICATE-----" and "-----END CERTIFICATE-----".
     * Must be of size 1.
     * Only used if [attestationMode] returns [AvAttestationMode.CMS].
     */
    open fun attestationCert() : String? {
        return null
    }

    /**
     * Must return any CMS client certificates in PEM format.
     * Needed information is separated by lines containing "-----BEGIN [ANYTHING]-----" and "-----END [ANYTHING]-----".
     * Only used if [attestationMode] returns [AvAttestationMode.CMS].
     */
    open fun sessionCert() : List<String>? {
        return null
    }

    /**
     * Declare the detail requested design for the scanning process
     */
    open fun scanDesign(context: Context) : AvScanDesign = AvScanDesign.GENERIC_SCAN_ASSIST

    /**
     * Declare if visual feedback should be enabled on scanning
     */
    open fun isVisualFeedbackEnabled(context: Context) = true

    /**
     * Declare if audio feedback should be enabled on scanning
     */
    open fun isAcousticFeedbackEnabled(context: Context) = true

    /**
     * Declare if haptic feedback should be enabled on scanning
     */
    open fun isHapticFeedbackEnabled(context: Context) = true

    /**
     * Declare if the campaign flow should be enabled or disabled
     * If enabled, you need to handle the campaign flow yourself by implementing the
     * [AvCampaignDelegate] or its methods.
     * [AvScanActivity] is a wrapper implementing the [AvCampaignDelegate].
     * If disabled, [AvScanActivity] finishes itself once a scan result or an unrecoverable error is delivered.
     *
     * Activity which starts [AvScanActivity] will be provided [Intent] with AVScanResult after scan is done.
     * If called [finish] on [AvScanActivity] then [Intent] from onActivityResult will be null
     */
    open fun isCampaignFlowEnabled() = false

    /**
     * Label placement on cheques or label layout. Select [GENERIC] if you don't know what layout the label will have.
     */
    open fun labelLayout(): AvLabelLayout = AvLabelLayout.GENERIC

    open fun cameraConfig() : AvCameraConfig {
        return AvCameraConfig()
    }

    open fun localeConfig() : AvLocaleConfig =
        AvLocaleConfig()

    // region - Implementing Parcelable without external libs -----------------------------------

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    class Creator : Parcelable.Creator<AvScanConfig> {
        override fun createFromParcel(parcel: Parcel): AvScanConfig {
            parcel.readInt()
            return AvScanConfig()
        }

        override fun newArray(size: Int): Array<AvScanConfig?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmStatic
        val ENDPOINTS_PRODUCTION: List<String> = listOf(*AvasClient.defaultProdEndpoints())
        @JvmStatic
        val ENDPOINTS_TESTING: List<String>    = listOf(*AvasClient.defaultTestEndpoints())

        @JvmField
        val CREATOR: Parcelable.Creator<AvScanConfig> = Creator()
    }
    // endregion
}
