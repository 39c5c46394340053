/*
 * Campaign actions a scan result carries with its optional campaignUrl.
 */
package com.torroren.android.sdk.integration.dtos

enum class AvScanCampaignAction {
    UNDEFINED,
    SKIP,
    WEBSITE,
    VIDEO,
    SYSTEM_BROWSER
}
