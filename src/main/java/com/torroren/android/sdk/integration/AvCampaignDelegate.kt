package com.torroren.android.sdk.integration

interface AvCampaignDelegate {
    /**
     * Called when the user requests the guide.
     */
    fun avGuideRequest()

    /**
     * Called when the user requests an incident report.
     * The sections tell which fields should be displayed.
     */
    fun avIncidentRequest(incidentSections: List<AvIncidentSection>)

    /**
     * Called when the user requests to contact us.
     */
    fun avContactUsRequest()
}
