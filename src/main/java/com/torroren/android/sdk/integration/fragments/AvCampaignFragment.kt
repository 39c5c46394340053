/*
 * Wraps CampaignFragment so it is created with a branding and a scan result and, once attached,
 * talks to its host activity as a campaign delegate. newInstance stores both values as parcelables
 * under the keys branding and scanResult, and onAttach then requires the activity to implement
 * AvCampaignDelegate.
 */
package com.torroren.android.sdk.integration.fragments

import android.content.Context
import android.os.Bundle

import com.torroren.android.sdk.campaign.CampaignFragment
import com.torroren.android.sdk.integration.AvBranding
import com.torroren.android.sdk.integration.AvCampaignDelegate
import com.torroren.android.sdk.integration.AvScanResult

class AvCampaignFragment : CampaignFragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            campaignDelegate = activity as AvCampaignDelegate
        } catch (e: ClassCastException) {
            // The exception is rethrown with the activity in the message, so a host without the
            // interface fails as soon as the fragment attaches.
            throw ClassCastException("$activity must implement AvCampaignDelegate")
        }
    }

    companion object {
        fun newInstance(branding: AvBranding, scanResult: AvScanResult): AvCampaignFragment {
            val fragment = AvCampaignFragment()

            val args = Bundle()
            args.putParcelable("branding", branding)
            args.putParcelable("scanResult", scanResult)
            fragment.arguments = args

            return fragment
        }
    }
}
