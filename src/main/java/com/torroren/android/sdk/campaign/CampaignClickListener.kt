/*
 * Each click runs one navigation action picked by index. Index 0 leaves the campaign, 1 goes back,
 * 2 goes forward, and any other index reloads the page.
 */
package com.torroren.android.sdk.campaign

import android.view.View
import com.torroren.android.sdk.integration.fragments.AvScanFragment

/**
 * Handle user click event in the navigation view.
 */
class CampaignClickListener(
    private val fragment: CampaignFragment,
    private val index: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (index) {
            // Flag 0 pops down to the AvScanFragment entry and keeps that entry on the stack.
            0 -> fragment.parentFragmentManager.popBackStack(AvScanFragment::class.java.name, 0)
            1 -> fragment.binding?.webView?.goBack()
            2 -> fragment.binding?.webView?.goForward()
            else -> fragment.binding?.webView?.reload()
        }
    }
}
