/*
 * Creates a result fragment from branding, a scan result and a fragment-handling delegate. On
 * attach, it takes the host activity as its campaign delegate, so the host must implement
 * IAvCampaignDelegate.
 */
package com.torroren.android.sdk.integration.views.result

import android.content.Context

import com.torroren.android.sdk.integration.IAvCampaignDelegate
import com.torroren.android.sdk.integration.IAvFragmentHandlingDelegate
import com.torroren.android.sdk.integration.configs.AvBranding
import com.torroren.android.sdk.integration.dtos.AvScanResult
import com.torroren.android.sdk.result.ResultFragment

class AvResultFragment: ResultFragment() {
    companion object {
        fun newInstance(branding: AvBranding, scanResult: AvScanResult, fragmentHandlingDelegate: IAvFragmentHandlingDelegate): AvResultFragment {
            val args = ResultFragment.newBundle(branding, scanResult, fragmentHandlingDelegate)
            val fragment = AvResultFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The activity is assigned directly here, whereas the campaign and scan fragments wrap
            // it in CampaignDelegateOfMiddle.
            campaignDelegate = activity as IAvCampaignDelegate
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement " + "IAvCampaignDelegate")
        }
    }
}
