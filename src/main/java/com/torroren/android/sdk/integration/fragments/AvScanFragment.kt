/*
 * Scan screen built on ScanFragment. newInstance stores branding and scan config as arguments. On
 * attach, the host activity must always serve as the scan delegate, and it also serves as the
 * campaign delegate when the config enables the campaign flow. requiredPermissions lists the
 * platform permissions a host should hold before showing this fragment.
 */
package com.torroren.android.sdk.integration.fragments

import android.Manifest
import android.content.Context
import android.os.Bundle

import com.torroren.android.sdk.integration.AvBranding
import com.torroren.android.sdk.integration.AvCampaignDelegate
import com.torroren.android.sdk.integration.AvScanConfig
import com.torroren.android.sdk.integration.AvScanDelegate
import com.torroren.android.sdk.scan.ScanFragment

open class AvScanFragment : ScanFragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The scan delegate is bound before the campaign check, so a host that lacks
            // AvScanDelegate fails first, whatever the config says.
            scanDelegate = activity as AvScanDelegate
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement IAvScanDelegate")
        }

        // The campaign delegate is bound only when the campaign flow is enabled, so a host without
        // that flow needs to implement AvScanDelegate alone.
        if (scanConfig.isCampaignFlowEnabled()) {
            try {
                campaignDelegate = activity as AvCampaignDelegate
            } catch (e: ClassCastException) {
                throw ClassCastException("$activity must implement IAvScanDelegate")
            }
        }
    }

    companion object {
        /**
         * Because this is a getter, each read builds a new array, and a caller that changes the
         * array does not affect later reads.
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

        /**
         * The arguments carry a scan config but no scan result, unlike the result fragments.
         */
        fun newInstance(branding: AvBranding, scanConfig: AvScanConfig): AvScanFragment {
            val fragment = AvScanFragment()

            val args = Bundle()
            args.putParcelable("branding", branding)
            args.putParcelable("scanConfig", scanConfig)
            fragment.arguments = args

            return fragment
        }
    }
}
