package com.torroren.android.sdk.result

import android.os.Bundle
import com.torroren.android.sdk.brand.views.browser.WebViewTemplateFragment
import com.torroren.android.sdk.integration.IAvFragmentHandlingDelegate
import com.torroren.android.sdk.integration.configs.AvBranding
import com.torroren.android.sdk.integration.dtos.AvScanResult

/** The result page of a scan, from its result URL, in a web view. */
open class ResultWebViewFragment : WebViewTemplateFragment() {
    companion object {
        fun newBundle(branding: AvBranding, scanResult: AvScanResult, fragmentHandlingDelegate: IAvFragmentHandlingDelegate) = Bundle().apply {
            putSerializable("branding", branding)
            putSerializable("fragmentHandlingDelegate", fragmentHandlingDelegate)
            putString(URL_BUNDLE_NAME, scanResult.resultUrl)
            putString(TOP_BAR_TITLE_BUNDLE_NAME, scanResult.slid)
        }
    }
}
