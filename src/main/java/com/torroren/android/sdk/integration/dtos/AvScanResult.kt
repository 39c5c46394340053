/*
 * Serializable record of one scan's outcome, covering authenticity, session, optional raw code and
 * result and campaign actions with their URLs. The authentication result, token and both URLs are
 * var, so they can change after construction.
 */
package com.torroren.android.sdk.integration.dtos

import java.io.Serializable

data class AvScanResult(
        val isAuthentic: Boolean,
        val sessionId : String,
        val slid : String?,
        val codeRawType : AvCodeRawType?,
        val codeRawData : ByteArray?,
        val codeRawText : String?,
        var authenticationResult: AvAuthenticationResult,
        var attestationToken: String?,
        val resultAction: AvScanResultAction,
        var resultUrl: String?,
        val campaignAction: AvScanCampaignAction,
        var campaignUrl: String?,
        val incidentSections : List<AvIncidentSection>?
): Serializable
