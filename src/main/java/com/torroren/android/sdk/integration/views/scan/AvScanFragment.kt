/*
 * Creates the scan fragment from branding and scan configuration and lists the Android permissions
 * the scan flow uses. On attach, it binds the host activity as its scan delegate. When the
 * configuration enables the campaign flow, it also binds the activity as its campaign delegate.
 * The host may implement IAvScanDelegate or IAvFlowDelegate for scanning, and needs
 * IAvCampaignDelegate only when the campaign flow is on.
 */
package com.torroren.android.sdk.integration.views.scan

import android.Manifest
import android.content.Context

import com.torroren.android.sdk.integration.IAvCampaignDelegate
import com.torroren.android.sdk.integration.IAvFlowDelegate
import com.torroren.android.sdk.integration.IAvScanDelegate
import com.torroren.android.sdk.integration.configs.AvBranding
import com.torroren.android.sdk.integration.configs.AvScanConfig
import com.torroren.android.sdk.integration.views.CampaignDelegateOfMiddle
import com.torroren.android.sdk.integration.views.ScanDelegateOfMiddle
import com.torroren.android.sdk.integration.views.newBundle
import com.torroren.android.sdk.scan.ScanFragment

open class AvScanFragment: ScanFragment() {
    companion object {
        /**
         * Because this is a getter, each read builds a new array, so a caller changing one copy
         * does not affect later reads.
         */
        val requiredPermissions: Array<String>
            get() = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.FLASHLIGHT,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE
            )

        fun newInstance(branding: AvBranding, scanConfig: AvScanConfig): AvScanFragment {
            val args = ScanFragment.newBundle(branding, scanConfig)
            val fragment = AvScanFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The safe cast tries IAvScanDelegate first. Only if that yields null does the hard
            // cast to IAvFlowDelegate run, and its failure is reported with a message naming only
            // IAvScanDelegate.
            scanDelegate = ScanDelegateOfMiddle(activity as? IAvScanDelegate ?: activity as IAvFlowDelegate)
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement " + "IAvScanDelegate")
        }
        // With the campaign flow off, campaignDelegate is left untouched and the activity need not
        // implement IAvCampaignDelegate.
        if (scanConfig.isCampaignFlowEnabled())
            try {
                campaignDelegate = CampaignDelegateOfMiddle(activity as IAvCampaignDelegate)
            } catch (e: ClassCastException) {
                throw ClassCastException("$activity must implement " + "IAvCampaignDelegate")
            }
    }
}
