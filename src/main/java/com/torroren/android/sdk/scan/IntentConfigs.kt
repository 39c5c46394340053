package com.torroren.android.sdk.scan

import android.content.Context
import android.content.Intent
import com.torroren.android.sdk.integration.AvBrandingIntent.BrandingIntentKeys.PRIMARY_COLOR
import com.torroren.android.sdk.integration.AvBrandingIntent.BrandingIntentKeys.PRIMARY_COLOR_DARK
import com.torroren.android.sdk.integration.AvBrandingIntent.BrandingIntentKeys.SCAN_DONE_SOUND
import com.torroren.android.sdk.integration.AvBrandingIntent.BrandingIntentKeys.SECONDARY_COLOR
import com.torroren.android.sdk.integration.AvLocaleConfig
import com.torroren.android.sdk.integration.AvScanConfigIntent.ScanConfigIntentKeys
import com.torroren.android.sdk.integration.AvScanConfigIntent.ScanConfigIntentKeys.*
import com.torroren.android.sdk.integration.configs.AvBranding
import com.torroren.android.sdk.integration.configs.AvScanConfig
import java.util.Locale

// ScanActivity's config and branding from its Intent, filled as for AvScanActivity (AvScanConfigIntent,
// AvBrandingIntent): their extras are read once, so that the config stays Serializable; what is not set
// keeps the middle API's defaults.

class IntentScanConfig(intent: Intent) : AvScanConfig() {
    private val extras = ScanConfigIntentKeys.entries.associateWith { it.extract(intent) }

    override fun apiKey() = extras[API_KEY] as String?
    override fun appStoreURL() = extras[STORE_URL] as String? ?: super.appStoreURL()
    override fun isCampaignFlowEnabled() = extras[IS_CAMPAIGN_FLOW_ENABLED] as Boolean? ?: super.isCampaignFlowEnabled()
    override fun isVisualFeedbackEnabled(context: Context) = extras[IS_VISUAL_FEEDBACK_ENABLED] as Boolean? ?: super.isVisualFeedbackEnabled(context)
    override fun isAcousticFeedbackEnabled(context: Context) = extras[IS_ACOUSTIC_FEEDBACK_ENABLED] as Boolean? ?: super.isAcousticFeedbackEnabled(context)
    override fun isHapticFeedbackEnabled(context: Context) = extras[IS_HAPTIC_FEEDBACK_ENABLED] as Boolean? ?: super.isHapticFeedbackEnabled(context)
    override fun localeConfig() = object : AvLocaleConfig() {
        override fun locale() = extras[LOCALE] as Locale? ?: super.locale()
        override fun defaultLocale() = extras[LOCALE_DEFAULT] as Locale? ?: super.defaultLocale()
    }
}

/** The Intent's colours and scan sound; its images (Bitmaps, not Serializable) stay the defaults. */
class IntentBranding(intent: Intent) : AvBranding() {
    private val extras = listOf(PRIMARY_COLOR, PRIMARY_COLOR_DARK, SECONDARY_COLOR, SCAN_DONE_SOUND)
        .associateWith { it.extract(intent) as Int? }

    override fun universalPrimary(context: Context) = extras[PRIMARY_COLOR] ?: super.universalPrimary(context)
    override fun universalPrimaryDark(context: Context) = extras[PRIMARY_COLOR_DARK] ?: super.universalPrimaryDark(context)
    override fun universalSecondary(context: Context) = extras[SECONDARY_COLOR] ?: super.universalSecondary(context)
    override fun scanDoneSound(context: Context) = extras[SCAN_DONE_SOUND] ?: super.scanDoneSound(context)
}
