/*
 * Keeps the scanner configuration in the extras of a wrapped Intent, so it travels with that
 * intent and is parceled with it. The setters and init store values through the extractor tied to
 * each ScanConfigIntentKeys constant. Each getter reads its key back and falls back to the
 * AvScanConfig default when the key is absent. No other state is kept: every read goes to the
 * intent, so a value set later is seen by any getter called afterwards, and writeToParcel only has
 * to write the intent.
 */
package com.torroren.android.sdk.integration

import app.intent.IntentExtra
import app.intent.IntentExtraAdapter
import app.intent.TypedIntentExtra
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import java.util.Locale

/**
 * The wrapped intent is the only storage and is changed in place by every setter and by init, so
 * any holders of the same Intent instance share this configuration.
 */
open class AvScanConfigIntent(private val intent: Intent) : AvScanConfig() {

    /**
     * Each key is paired with the IntentExtra that reads and writes its value. A getter casts to
     * the type its setter writes, so a value of another type stored under a key makes that getter
     * throw ClassCastException.
     */
    enum class ScanConfigIntentKeys(private val avIntentExtractor: IntentExtra) {
        API_KEY(TypedIntentExtra(5)),
        ENDPOINTS(IntentExtraAdapter()),
        SESSION_CERT(IntentExtraAdapter()),
        IS_CAMPAIGN_FLOW_ENABLED(TypedIntentExtra(1)),
        IS_GEO_LOCATION_ENABLED(TypedIntentExtra(1)),
        ATTESTATION_MODE(IntentExtraAdapter(AvAttestationMode::class.java)),
        ATTESTATION_CERT(TypedIntentExtra(5)),
        STORE_URL(TypedIntentExtra(5)),
        LABEL_LAYOUT(IntentExtraAdapter(AvLabelLayout::class.java)),
        SCAN_DESIGN(IntentExtraAdapter(AvScanDesign::class.java)),
        IS_VISUAL_FEEDBACK_ENABLED(TypedIntentExtra(1)),
        IS_ACOUSTIC_FEEDBACK_ENABLED(TypedIntentExtra(1)),
        IS_HAPTIC_FEEDBACK_ENABLED(TypedIntentExtra(1)),
        LOCALE(TypedIntentExtra(4)),
        LOCALE_DEFAULT(TypedIntentExtra(4));

        /**
         * Passes this constant as the key, so reading and writing a given key always go through
         * the same extractor.
         */
        fun extract(intent: Intent) = avIntentExtractor.read(this, intent)
        fun put(intent: Intent, value: Any) = avIntentExtractor.write(this, intent, value)
    }

    /**
     * Unlike the other getters, this has no fallback to the parent, so it returns null when no API
     * key was stored.
     */
    override fun apiKey(): String? = ScanConfigIntentKeys.API_KEY.extract(intent) as String?

    override fun attestationCert(): String? = ScanConfigIntentKeys.ATTESTATION_CERT.extract(intent) as String? ?: super.attestationCert()

    override fun appStoreURL(): String? = ScanConfigIntentKeys.STORE_URL.extract(intent) as String? ?: super.appStoreURL()

    override fun attestationMode(): AvAttestationMode = ScanConfigIntentKeys.ATTESTATION_MODE.extract(intent) as AvAttestationMode? ?: super.attestationMode()

    override fun endpoints(): List<String> = ScanConfigIntentKeys.ENDPOINTS.extract(intent) as List<String>? ?: super.endpoints()

    /**
     * Writes the API key unconditionally and every other argument only when it is non-null. A null
     * argument leaves whatever that key already holds in the intent rather than clearing it, and
     * the getters use the AvScanConfig default only for keys that were never written.
     */
    fun init(
        apiKey: String,
        endpoints: List<String>? = null,
        sessionCert: List<String>? = null,
        isCampaignFlowEnabled: Boolean? = null,
        isGeoLocationEnabled: Boolean? = null,
        attestationMode: AvAttestationMode? = null,
        attestationCert: String? = null,
        appStoreURL: String? = null,
        labelLayout: AvLabelLayout? = null,
        scanDesign: AvScanDesign? = null,
        isVisualFeedbackEnabled: Boolean? = null,
        isAcousticFeedbackEnabled: Boolean? = null,
        isHapticFeedbackEnabled: Boolean? = null,
        locale: Locale? = null,
        localeDefault: Locale? = null
    ) {
        ScanConfigIntentKeys.API_KEY.put(intent, apiKey)
        attestationMode?.let { ScanConfigIntentKeys.ATTESTATION_MODE.put(intent, attestationMode) }
        endpoints?.let { ScanConfigIntentKeys.ENDPOINTS.put(intent, endpoints) }
        sessionCert?.let { ScanConfigIntentKeys.SESSION_CERT.put(intent, sessionCert) }
        attestationCert?.let { ScanConfigIntentKeys.ATTESTATION_CERT.put(intent, attestationCert) }
        appStoreURL?.let { ScanConfigIntentKeys.STORE_URL.put(intent, appStoreURL) }
        isCampaignFlowEnabled?.let { ScanConfigIntentKeys.IS_CAMPAIGN_FLOW_ENABLED.put(intent, isCampaignFlowEnabled) }
        isGeoLocationEnabled?.let { ScanConfigIntentKeys.IS_GEO_LOCATION_ENABLED.put(intent, isGeoLocationEnabled) }
        labelLayout?.let { ScanConfigIntentKeys.LABEL_LAYOUT.put(intent, labelLayout) }
        scanDesign?.let { ScanConfigIntentKeys.SCAN_DESIGN.put(intent, scanDesign) }

        isVisualFeedbackEnabled?.let { ScanConfigIntentKeys.IS_VISUAL_FEEDBACK_ENABLED.put(intent, isVisualFeedbackEnabled) }
        isAcousticFeedbackEnabled?.let { ScanConfigIntentKeys.IS_ACOUSTIC_FEEDBACK_ENABLED.put(intent, isAcousticFeedbackEnabled) }
        isHapticFeedbackEnabled?.let { ScanConfigIntentKeys.IS_HAPTIC_FEEDBACK_ENABLED.put(intent, isHapticFeedbackEnabled) }

        locale?.let { ScanConfigIntentKeys.LOCALE.put(intent, locale) }
        localeDefault?.let { ScanConfigIntentKeys.LOCALE_DEFAULT.put(intent, localeDefault) }
    }

    /**
     * The context is used only by the fallback; when the intent holds a value, the parent is not
     * consulted.
     */
    override fun isAcousticFeedbackEnabled(context: Context): Boolean = ScanConfigIntentKeys.IS_ACOUSTIC_FEEDBACK_ENABLED.extract(intent) as Boolean? ?: super.isAcousticFeedbackEnabled(context)

    override fun isCampaignFlowEnabled(): Boolean = ScanConfigIntentKeys.IS_CAMPAIGN_FLOW_ENABLED.extract(intent) as Boolean? ?: super.isCampaignFlowEnabled()

    override fun isGeoLocationEnabled(): Boolean = ScanConfigIntentKeys.IS_GEO_LOCATION_ENABLED.extract(intent) as Boolean? ?: super.isGeoLocationEnabled()

    override fun isHapticFeedbackEnabled(context: Context): Boolean = ScanConfigIntentKeys.IS_HAPTIC_FEEDBACK_ENABLED.extract(intent) as Boolean? ?: super.isHapticFeedbackEnabled(context)

    override fun isVisualFeedbackEnabled(context: Context): Boolean = ScanConfigIntentKeys.IS_VISUAL_FEEDBACK_ENABLED.extract(intent) as Boolean? ?: super.isVisualFeedbackEnabled(context)

    override fun labelLayout(): AvLabelLayout = ScanConfigIntentKeys.LABEL_LAYOUT.extract(intent) as AvLabelLayout? ?: super.labelLayout()

    /**
     * Returns a new AvLocaleConfig on each call, and its methods read the intent when invoked
     * rather than when the object is created, so a locale set after calling localeConfig() is
     * still seen through it.
     */
    override fun localeConfig() = object : AvLocaleConfig() {
        override fun defaultLocale(): Locale = ScanConfigIntentKeys.LOCALE_DEFAULT.extract(intent) as Locale? ?: super.defaultLocale()

        // Unlike defaultLocale, this can still be null when neither the intent nor the parent
        // supplies a locale.
        override fun locale(): Locale? = ScanConfigIntentKeys.LOCALE.extract(intent) as Locale? ?: super.locale()
    }

    override fun scanDesign(context: Context): AvScanDesign = ScanConfigIntentKeys.SCAN_DESIGN.extract(intent) as AvScanDesign? ?: super.scanDesign(context)

    override fun sessionCert(): List<String>? = ScanConfigIntentKeys.SESSION_CERT.extract(intent) as List<String>? ?: super.sessionCert()

    /**
     * Each setter overwrites the key's previous value in the intent. The setters take non-null
     * arguments, so a stored key cannot be removed through these methods.
     */
    fun setApiKey(apiKey: String) = ScanConfigIntentKeys.API_KEY.put(intent, apiKey)

    fun setAppStoreURL(appStoreURL: String) = ScanConfigIntentKeys.STORE_URL.put(intent, appStoreURL)

    fun setAttestationCert(attestationCert: String) = ScanConfigIntentKeys.ATTESTATION_CERT.put(intent, attestationCert)

    fun setAttestationMode(attestationMode: AvAttestationMode) = ScanConfigIntentKeys.ATTESTATION_MODE.put(intent, attestationMode)

    fun setEndpoints(testingEndpoints: List<String>) = ScanConfigIntentKeys.ENDPOINTS.put(intent, testingEndpoints)

    fun setIsAcousticFeedbackEnabled(isAcousticFeedbackEnabled: Boolean) = ScanConfigIntentKeys.IS_ACOUSTIC_FEEDBACK_ENABLED.put(intent, isAcousticFeedbackEnabled)

    fun setIsCampaignFlowEnabled(isCampaignFlowEnabled: Boolean) = ScanConfigIntentKeys.IS_CAMPAIGN_FLOW_ENABLED.put(intent, isCampaignFlowEnabled)

    fun setIsGeoLocationEnabled(isGeoLocationEnabled: Boolean) = ScanConfigIntentKeys.IS_GEO_LOCATION_ENABLED.put(intent, isGeoLocationEnabled)

    fun setIsHapticFeedbackEnabled(isHapticFeedbackEnabled: Boolean) = ScanConfigIntentKeys.IS_HAPTIC_FEEDBACK_ENABLED.put(intent, isHapticFeedbackEnabled)

    fun setIsVisualFeedbackEnabled(isVisualFeedbackEnabled: Boolean) = ScanConfigIntentKeys.IS_VISUAL_FEEDBACK_ENABLED.put(intent, isVisualFeedbackEnabled)

    fun setLabelLayout(labelLayout: AvLabelLayout) = ScanConfigIntentKeys.LABEL_LAYOUT.put(intent, labelLayout)

    fun setLocale(locale: Locale) = ScanConfigIntentKeys.LOCALE.put(intent, locale)

    fun setLocaleDefault(locale: Locale) = ScanConfigIntentKeys.LOCALE_DEFAULT.put(intent, locale)

    fun setScanDesign(scanDesign: AvScanDesign) = ScanConfigIntentKeys.SCAN_DESIGN.put(intent, scanDesign)

    fun setSessionCerts(certs: List<String>) = ScanConfigIntentKeys.SESSION_CERT.put(intent, certs)

    /**
     * Writing only the intent is enough because all of the configuration lives in its extras.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.writeParcelable(intent, flags)

    companion object {
        // JvmField exposes CREATOR as a static field, which the Parcelable mechanism needs in
        // order to rebuild instances.
        @JvmField
        val CREATOR: Parcelable.Creator<AvScanConfigIntent> = Creator()
    }

    class Creator : Parcelable.Creator<AvScanConfigIntent> {
        /**
         * Reads the intent with this class's class loader and wraps it in a new instance; the !!
         * throws NullPointerException if the parcel yields a null intent at this position.
         */
        override fun createFromParcel(parcel: Parcel): AvScanConfigIntent =
            AvScanConfigIntent(parcel.readParcelable<Intent>(AvScanConfigIntent::class.java.classLoader)!!)

        override fun newArray(size: Int): Array<AvScanConfigIntent?> = arrayOfNulls(size)
    }
}
