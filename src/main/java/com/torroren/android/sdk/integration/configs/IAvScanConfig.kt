package com.torroren.android.sdk.integration.configs

import android.content.Context

import com.torroren.android.sdk.commons.settings.AvLabelScannerType

/**
 * Customizations regarding scan operations
 * Setting nothing will cause a "default" configuration:
 * - horizontal label orientation
 * - hybrid scanner type
 * - sound and vibration are on, push notification and continue button are off
 * - using the built-in back camera with 1.5x zoom and activated torch at beginning.
 */
open class IAvScanConfig {

    /**
     * Vibration on image signning service positive result
     */
    open fun isHapticFeedbackEnabled(context: Context): Boolean = true

    /**
     * Sound on image signning service positive result.
     */
    open fun isAuthenticSoundEnabled(context: Context): Boolean = true

    /**
     * Set label type which will used for scanning
     * ({@link AvLabelScannerType#HybridScanner} by default)
     */
    open fun labelScannerType(): AvLabelScannerType = AvLabelScannerType.HybridScanner

    /**
     * Label orientation used for scanning (horizontal by default)
     */
    open fun labelOrientation(): LabelOrientation = LabelOrientation.LabelOrientationHorizontal

    /**
     * Enable switch for the continue scan button on result page. In case of {@code true} value
     * this button will be displayed on result page.
     * <p>
     * By default this switch is turned off.
     */
    open fun isContinueButtonInResultPageOn(): Boolean = false

    /**
     * Request push notification permission on scan initialization.
     */
    open fun isPushNotificationOn(): Boolean = false

    /**
     * Returns an ID for using push notifications. This only takes effect
     * if isPushNotificationOn is true.
     */
    open fun pushNotificationId(context: Context): String? = null

    /**
     * The camera used.
     */
    open fun camera(): IAvCamera = IAvCamera()
    enum class LabelOrientation {
        LabelOrientationHorizontal,
        LabelOrientationVertical
    }
}
