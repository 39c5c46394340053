/*
 * Builds a campaign fragment whose arguments hold branding, a scan result and a fragment-handling
 * delegate. On attach, it wraps the host activity as its campaign delegate, so the host must
 * implement IAvCampaignDelegate.
 */
package com.torroren.android.sdk.integration.views.campaign

import android.content.Context

import com.torroren.android.sdk.campaign.CampaignFragment
import com.torroren.android.sdk.integration.IAvCampaignDelegate
import com.torroren.android.sdk.integration.IAvFragmentHandlingDelegate
import com.torroren.android.sdk.integration.configs.AvBranding
import com.torroren.android.sdk.integration.views.CampaignDelegateOfMiddle
import com.torroren.android.sdk.integration.views.newBundle
import com.torroren.android.sdk.integration.dtos.AvScanResult

class AvCampaignFragment: CampaignFragment() {
    companion object {
        fun newInstance(branding: AvBranding, scanResult: AvScanResult, fragmentHandlingDelegate: IAvFragmentHandlingDelegate): AvCampaignFragment {
            val args = CampaignFragment.newBundle(branding, scanResult, fragmentHandlingDelegate)
            val fragment = AvCampaignFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // This runs after super.onAttach, so activity is set. A host that does not implement
            // the interface fails the cast before the wrapper is built, and the rethrown exception
            // names that activity.
            campaignDelegate = CampaignDelegateOfMiddle(activity as IAvCampaignDelegate)
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement " + "IAvCampaignDelegate")
        }
    }
}
