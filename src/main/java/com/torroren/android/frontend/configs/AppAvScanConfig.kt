/*
 * Turns three user switches into the SDK's AvScanConfig: scan assist selects the guided or manual
 * generic scan design, and the sound and vibration flags become acoustic and haptic feedback, with
 * the context arguments ignored.
 */
package com.torroren.android.frontend.configs

import android.content.Context
import com.torroren.android.sdk.integration.AvScanConfig

open class AppAvScanConfig(
    private val scanAssistEnabled: Boolean,
    private val scanSoundEnabled: Boolean,
    private val scanVibrationEnabled: Boolean
) : AvScanConfig() {
    override fun scanDesign(context: Context): AvScanDesign = if (scanAssistEnabled) {
        AvScanDesign.GENERIC_SCAN_ASSIST
    } else {
        AvScanDesign.GENERIC_MANUAL
    }

    override fun isAcousticFeedbackEnabled(context: Context): Boolean = scanSoundEnabled

    override fun isHapticFeedbackEnabled(context: Context): Boolean = scanVibrationEnabled

    override fun isCampaignFlowEnabled() = true
}
