/*
 * The index picks the request. Index 0 or 1 sends the scan result's incident sections to the
 * delegate, with an absent list sent as empty and nulls dropped; any other index sends a
 * contact-us request.
 */
package com.torroren.android.sdk.campaign

/**
 * Forwards an incident or contact-us request to the campaign delegate.
 */
class IncidentRequestTask(
    private val fragment: CampaignFragment,
    private val index: Int,
) : Runnable {
    override fun run() {
        when (index) {
            0 -> fragment.campaignDelegate.avIncidentRequest(fragment.scanResult.incidentSections.orEmpty().filterNotNull())
            1 -> fragment.campaignDelegate.avIncidentRequest(fragment.scanResult.incidentSections.orEmpty().filterNotNull())
            else -> fragment.campaignDelegate.avContactUsRequest()
        }
    }
}
