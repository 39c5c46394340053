package com.torroren.android.sdk.integration.views.scan.legacy

import com.torroren.android.sdk.integration.configs.AvBranding
import com.torroren.android.sdk.integration.configs.AvScanConfig
import com.torroren.android.sdk.scan.legacy.ScanFragmentLegacy

/**
 * Displays the scan view with all buttons and result views.
 */
open class AvScanFragmentLegacy : ScanFragmentLegacy() {
    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        /**
         * Creates a new scan fragment.
         *
         * @param branding Branding to style the scan view with
         * @param scanConfig Scan specific configuration
         */
        fun newInstance(branding: AvBranding, scanConfig: AvScanConfig): ScanFragmentLegacy {
            return ScanFragmentLegacy.newInstance(branding, scanConfig)
        }
    }
}
