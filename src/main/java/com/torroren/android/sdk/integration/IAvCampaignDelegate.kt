package com.torroren.android.sdk.integration

import com.torroren.android.sdk.integration.dtos.AvIncidentSection

/**
 * Callbacks from the campaign flow. Each hands control to the host app, which then owns
 * navigation, and for incident reports also data collection, submission and error display.
 */
interface IAvCampaignDelegate {

    /**
     * Incident report requested in authenticated result
     *
     * SDK user is responsible to
     * - collect additionally required data
     * - send this data
     * - error handling or error display
     * - navigate user back (see AV_ACTIVITY_RESULT_CAMPAIGN)
     *
     * @param incidentSections all sections that are expected in this incident report
     */
    fun avIncidentRequest(incidentSections: List<AvIncidentSection>)

    /**
     * Contact Us with someone in the SDK user's company requested
     *
     * Navigation should be to a suitable customer care contact page from the SDK user's app.
     */
    fun avContactUsRequest()

    /**
     * Guide requested in authenticated result
     *
     * Navigation should be to a suitable guide page in the SDK user's app.
     */
    fun avGuideRequest()
}
