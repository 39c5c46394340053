/*
 * Starts scanning with the legacy scan fragment, using the branding and scan configuration given
 * to the constructor or their defaults.
 */
package com.torroren.android.sdk.scan.legacy

import com.torroren.android.sdk.integration.configs.AvBranding
import com.torroren.android.sdk.integration.configs.AvScanConfig
import com.torroren.android.sdk.integration.views.scan.legacy.AvScanFragmentLegacy
import com.torroren.android.sdk.scan.ScanActivity

/**
 * Scan activity that opens the legacy scan fragment.
 */
open class ScanActivityLegacy(
        branding: AvBranding = AvBranding(),
        scanConfig: AvScanConfig = AvScanConfig()
) : ScanActivity(branding, scanConfig){
    override fun avOpenScanFragment() {
        // Clears the stack first, so the scan fragment opens with no earlier fragments beneath it.
        clearFragmentStack()
        openFragment(AvScanFragmentLegacy.newInstance(branding, scanConfig))
    }
}
