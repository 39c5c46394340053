package com.torroren.android.sdk.integration

import com.torroren.android.sdk.integration.dtos.AvScanResult

import java.io.Serializable

/**
 * Handling the presence / absence of the campaign fragment
 */
interface IAvFragmentHandlingDelegate: Serializable {
    /**
     * Open the AV scan fragment
     */
    fun avOpenScanFragment()

    /**
     * Open the AV Campaign fragment
     * @param scanResult: provide a scanResult, that was not positively authenticated
     * @param fragmentHandlingDelegate: the delegate handling the fragments
     */
    fun avOpenCampaignFragment(scanResult: AvScanResult, fragmentHandlingDelegate: IAvFragmentHandlingDelegate)
}
