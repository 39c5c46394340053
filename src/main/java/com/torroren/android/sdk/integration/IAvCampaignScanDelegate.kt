package com.torroren.android.sdk.integration

/**
 * Callbacks invoked for a valid campaign scan
 */
interface IAvCampaignScanDelegate {

    /**
     * Invoked after a successful campaign scan to open contact us screen
     */
    fun campaignScanContactUsRequest()

    /**
     * Invoked after a successful campaign scan to report an incident
     */
    fun campaignScanIncidentRequest()

    /**
     * Invoked after a successful campaign scan to open a usage guide
     */
    fun campaignScanGuideRequest()
}
