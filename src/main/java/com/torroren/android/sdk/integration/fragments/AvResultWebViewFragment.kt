/*
 * Wraps WebResultFragment in the same way as the other result fragments. newInstance stores
 * branding and scan result as parcelables under the keys branding and scanResult, and onAttach
 * binds the host activity as the campaign delegate.
 */
package com.torroren.android.sdk.integration.fragments

import android.content.Context
import android.os.Bundle

import app.result.webview.WebResultFragment
import com.torroren.android.sdk.integration.AvBranding
import com.torroren.android.sdk.integration.AvCampaignDelegate
import com.torroren.android.sdk.integration.AvScanResult

class AvResultWebViewFragment : WebResultFragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            campaignDelegate = activity as AvCampaignDelegate
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement AvCampaignDelegate")
        }
    }

    companion object {
        fun newInstance(
            branding: AvBranding,
            scanResult: AvScanResult
        ): AvResultWebViewFragment {
            val fragment = AvResultWebViewFragment()

            val args = Bundle()
            // These key names must match the ones the base fragment reads back from its arguments.
            args.putParcelable("branding", branding)
            args.putParcelable("scanResult", scanResult)
            fragment.arguments = args

            return fragment
        }
    }
}
