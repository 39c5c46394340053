package com.torroren.android.sdk.brand.views.contact

import com.torroren.android.sdk.brand.views.incident.IncidentReportFragment
import com.torroren.android.sdk.integration.dtos.AvAuthenticationResult
import com.torroren.android.sdk.integration.dtos.AvScanCampaignAction
import com.torroren.android.sdk.integration.dtos.AvScanResult
import com.torroren.android.sdk.integration.dtos.AvScanResultAction

/**
 * The contact form: the incident form with its own fields (name, comment, picture), about no
 * scan in particular, sent to the same receiver.
 */
class ContactUsTemplateFragment_ : IncidentReportFragment(
    AvScanResult(false, "", null, null, null, null, AvAuthenticationResult.OTHER, null, AvScanResultAction.UNDEFINED, null, AvScanCampaignAction.UNDEFINED, null, null)
)
