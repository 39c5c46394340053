package com.torroren.android.sdk.integration

val AV_ACTIVITY_RESULT_CAMPAIGN = 101

/**
 * Result of a campaign request, handed back to the SDK through an intent (see [AvCampaignResultIntent]).
 */
data class AvCampaignResult(
    val campaignRequestType: AvCampaignRequestType,
    val incidentSections: List<AvIncidentSection>?
)
