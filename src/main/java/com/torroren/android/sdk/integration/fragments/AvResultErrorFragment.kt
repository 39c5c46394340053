/*
 * Builds a ScanResultFragment for the error case by storing branding, scan config and scan error
 * as parcelables under the keys branding, scanConfig and scanError. Unlike the other result
 * fragments here, it binds no delegate on attach.
 */
package com.torroren.android.sdk.integration.fragments

import android.os.Bundle

import app.result.webview.ScanResultFragment
import com.torroren.android.sdk.integration.AvBranding
import com.torroren.android.sdk.integration.AvScanConfig
import com.torroren.android.sdk.integration.AvScanError

class AvResultErrorFragment : ScanResultFragment() {
    companion object {
        fun newInstance(branding: AvBranding, scanConfig: AvScanConfig, scanError: AvScanError): AvResultErrorFragment {
            val fragment = AvResultErrorFragment()

            val args = Bundle()
            args.putParcelable("branding", branding)
            args.putParcelable("scanConfig", scanConfig)
            args.putParcelable("scanError", scanError)
            fragment.arguments = args

            return fragment
        }
    }
}
