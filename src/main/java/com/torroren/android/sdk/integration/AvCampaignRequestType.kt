package com.torroren.android.sdk.integration

/**
 * If the user makes any of the types of campaign requests, this enum will show which of the types. See [AvCampaignResult]
 */
enum class AvCampaignRequestType {
    CONTACT_US_REQUEST,
    AV_GUIDE_REQUEST,
    AV_INCIDENT_REQUEST
}
