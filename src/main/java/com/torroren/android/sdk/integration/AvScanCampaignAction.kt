package com.torroren.android.sdk.integration

enum class AvScanCampaignAction {
    /**
     * If GoogleFormURL is provided - Will open website
     * If GoogleFormURL is not providede - Will finish current scan and return to default APP state (like after process complete)
     */
    UNDEFINED,
    /**
     * Disable manual campaign in current scan and return to default APP state
     */
    SKIP,

    /**
     * Proceed to campaign flow with campaign flows from [[AvIncidentSelectionFragment.googleFormUrl]]
     */
    WEBSITE,

    /**
     * Open url in system browser
     */
    SYSTEM_BROWSER,
}
