/*
 * Writes an AvCampaignResult as extras onto the wrapped intent and reads it back, with each field
 * under its own CampaignResultKeys entry.
 */
package com.torroren.android.sdk.integration

import app.intent.IntentExtra
import app.intent.IntentExtraAdapter

import android.content.Intent

class AvCampaignResultIntent(private val intent: Intent) {

    fun addToIntent(campaignRequest: AvCampaignResult) {
        CampaignResultKeys.CAMPAIGN_REQUESTS_TYPE.put(intent, campaignRequest.campaignRequestType)
        // A null section list writes nothing, which keeps any section extra the intent already
        // holds.
        campaignRequest.incidentSections?.let {
            CampaignResultKeys.INCIDENT_SECTION.put(intent, it)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun mapFromIntent(): AvCampaignResult {
        // The request type is cast to a non-null type, so addToIntent must have stored one before
        // this is called.
        return AvCampaignResult(
            CampaignResultKeys.CAMPAIGN_REQUESTS_TYPE.extract(intent) as AvCampaignRequestType,
            CampaignResultKeys.INCIDENT_SECTION.extract(intent) as List<AvIncidentSection>?
        )
    }

    enum class CampaignResultKeys(private val avIntentExtractor: IntentExtra) {

        CAMPAIGN_REQUESTS_TYPE(IntentExtraAdapter(AvCampaignRequestType::class.java)),
        INCIDENT_SECTION(IntentExtraAdapter());

        fun extract(intent: Intent): Any? = avIntentExtractor.extract(this, intent)
        fun put(intent: Intent, value: Any) = avIntentExtractor.put(this, intent, value)
    }
}
