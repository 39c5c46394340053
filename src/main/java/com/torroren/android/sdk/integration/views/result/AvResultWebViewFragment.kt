/*
 * Creates a web-view result fragment whose arguments bundle holds the branding, the scan result
 * and the fragment-handling delegate.
 */
package com.torroren.android.sdk.integration.views.result

import com.torroren.android.sdk.integration.IAvFragmentHandlingDelegate
import com.torroren.android.sdk.integration.configs.AvBranding
import com.torroren.android.sdk.integration.dtos.AvScanResult
import com.torroren.android.sdk.result.ResultWebViewFragment

class AvResultWebViewFragment: com.torroren.android.sdk.result.ResultWebViewFragment() {
    companion object {
        fun newInstance(branding: AvBranding, scanResult: AvScanResult, fragmentHandlingDelegate: IAvFragmentHandlingDelegate): AvResultWebViewFragment {
            val args = ResultWebViewFragment.newBundle(branding, scanResult, fragmentHandlingDelegate)
            val fragment = AvResultWebViewFragment()
            // The arguments are set before the fragment is returned, so they survive recreation by
            // the fragment manager.
            fragment.arguments = args
            return fragment
        }
    }
}
