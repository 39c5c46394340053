/*
 * Creates an error-result fragment whose arguments carry the branding, the scan error and the
 * fragment-handling delegate, and adds no behaviour beyond that factory.
 */
package com.torroren.android.sdk.integration.views.result

import com.torroren.android.sdk.integration.IAvFragmentHandlingDelegate
import com.torroren.android.sdk.integration.IAvScanDelegate
import com.torroren.android.sdk.integration.configs.AvBranding
import com.torroren.android.sdk.result.ResultErrorFragment

class AvResultErrorFragment: ResultErrorFragment() {
    companion object {
        fun newInstance(branding: AvBranding, scanError: IAvScanDelegate.AvScanError, fragmentHandlingDelegate: IAvFragmentHandlingDelegate): AvResultErrorFragment {
            val args = ResultErrorFragment.newBundle(branding, scanError, fragmentHandlingDelegate)
            val fragment = AvResultErrorFragment()
            // Arguments are set before the fragment is added, so they are kept when the fragment
            // manager recreates it.
            fragment.arguments = args
            return fragment
        }
    }
}
