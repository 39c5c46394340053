/*
 * Wraps SdkBaseFragment so it is created with a branding and a scan result and, once attached,
 * uses its host activity as the campaign delegate. newInstance stores the two values under the
 * keys branding and scanResult.
 */
package com.torroren.android.sdk.integration.fragments

import android.content.Context
import android.os.Bundle

import app.result.webview.SdkBaseFragment
import com.torroren.android.sdk.integration.AvBranding
import com.torroren.android.sdk.integration.AvCampaignDelegate
import com.torroren.android.sdk.integration.AvScanResult

class AvResultFragment : SdkBaseFragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // A host activity that lacks AvCampaignDelegate makes attaching fail, and the activity
            // is named in the message.
            campaignDelegate = activity as AvCampaignDelegate
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement AvCampaignDelegate")
        }
    }

    companion object {
        fun newInstance(branding: AvBranding, scanResult: AvScanResult): AvResultFragment {
            val fragment = AvResultFragment()

            val args = Bundle()
            args.putParcelable("branding", branding)
            args.putParcelable("scanResult", scanResult)
            fragment.arguments = args

            return fragment
        }
    }
}
