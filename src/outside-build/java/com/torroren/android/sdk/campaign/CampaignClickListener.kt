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
            0 -> fragment.parentFragmentManager.M(-1, 0, AvScanFragment::class.java.name)
            1 -> fragment.goBack()
            2 -> fragment.goForward()
            else -> fragment.reload()
        }
    }
}
