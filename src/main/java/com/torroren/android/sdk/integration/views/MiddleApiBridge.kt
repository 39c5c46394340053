package com.torroren.android.sdk.integration.views

import android.content.Context
import android.os.Bundle
import com.torroren.android.sdk.campaign.CampaignFragment
import com.torroren.android.sdk.integration.AvCampaignDelegate
import com.torroren.android.sdk.integration.AvIncidentSection
import com.torroren.android.sdk.integration.AvScanDelegate
import com.torroren.android.sdk.integration.AvScanErrorResult
import com.torroren.android.sdk.integration.AvScanResult
import com.torroren.android.sdk.integration.IAvCampaignDelegate
import com.torroren.android.sdk.integration.IAvFlowDelegate
import com.torroren.android.sdk.integration.IAvFragmentHandlingDelegate
import com.torroren.android.sdk.integration.IAvScanDelegate
import com.torroren.android.sdk.integration.configs.AvBranding
import com.torroren.android.sdk.integration.configs.AvScanConfig
import com.torroren.android.sdk.integration.dtos.AvAuthenticationResult
import com.torroren.android.sdk.integration.dtos.AvCodeRawType
import com.torroren.android.sdk.integration.dtos.AvScanCampaignAction
import com.torroren.android.sdk.integration.dtos.AvScanResultAction
import com.torroren.android.sdk.scan.ScanFragment
import com.torroren.android.sdk.integration.AvBranding as CurrentBranding
import com.torroren.android.sdk.integration.AvScanConfig as CurrentScanConfig
import com.torroren.android.sdk.integration.dtos.AvIncidentSection as MiddleIncidentSection
import com.torroren.android.sdk.integration.dtos.AvScanErrorResult as MiddleScanErrorResult
import com.torroren.android.sdk.integration.dtos.AvScanResult as MiddleScanResult

// The middle API's fragments (integration.views) over the current scan and campaign screens:
// their configs, results and delegates carried across.

/** The current screens' branding, in the colours and sound of a middle-API branding. */
private class BrandingOfMiddle(private val branding: AvBranding) : CurrentBranding() {
    override fun universalPrimary(context: Context) = branding.universalPrimary(context)
    override fun universalSecondary(context: Context) = branding.universalSecondary(context)
    override fun universalPrimaryDark(context: Context) = branding.universalPrimaryDark(context)
    override fun background(context: Context) = branding.background(context)
    override fun textViewPrimary(context: Context) = branding.textViewPrimary(context)
    override fun scanDoneSound(context: Context) = branding.scanDoneSound(context)
}

/** The current scan screen's config from a middle-API one; the host does the result flow itself. */
private class ScanConfigOfMiddle(private val config: AvScanConfig) : CurrentScanConfig() {
    override fun apiKey() = config.apiKey()
    override fun appStoreURL() = config.appStoreURL()
    override fun isVisualFeedbackEnabled(context: Context) = config.isVisualFeedbackEnabled(context)
    override fun isAcousticFeedbackEnabled(context: Context) = config.isAcousticFeedbackEnabled(context)
    override fun isHapticFeedbackEnabled(context: Context) = config.isHapticFeedbackEnabled(context)
    override fun localeConfig() = config.localeConfig()
}

fun ScanFragment.Companion.newBundle(branding: AvBranding, scanConfig: AvScanConfig) = Bundle().apply {
    putParcelable(BRANDING, BrandingOfMiddle(branding))
    putParcelable(SCAN_CONFIG, ScanConfigOfMiddle(scanConfig))
}

fun CampaignFragment.Companion.newBundle(branding: AvBranding, scanResult: MiddleScanResult, fragmentHandlingDelegate: IAvFragmentHandlingDelegate) = Bundle().apply {
    putParcelable(BRANDING, BrandingOfMiddle(branding))
    putParcelable(SCAN_RESULT, scanResult.toCurrent())
    putSerializable("fragmentHandlingDelegate", fragmentHandlingDelegate)
}

private inline fun <reified T : Enum<T>> enumOf(name: String, other: T) = enumValues<T>().firstOrNull { it.name == name } ?: other

fun AvScanResult.toMiddle() = MiddleScanResult(
    isAuthentic, sessionId, slid, codeRawType?.let { enumOf(it.name, AvCodeRawType.Undefined) }, codeRawData, codeRawText,
    enumOf(authenticationResult.name, AvAuthenticationResult.OTHER), attestationToken, enumOf(resultAction.name, AvScanResultAction.UNDEFINED),
    resultUrl, enumOf(campaignAction.name, AvScanCampaignAction.UNDEFINED), campaignUrl,
    incidentSections?.filterNotNull()?.map { enumOf(it.name, MiddleIncidentSection.STATE) },
)

fun MiddleScanResult.toCurrent() = AvScanResult(
    isAuthentic, sessionId, slid, codeRawType?.let { enumOf(it.name, com.torroren.android.sdk.integration.AvCodeRawType.Undefined) }, codeRawData, codeRawText,
    enumOf(authenticationResult.name, com.torroren.android.sdk.integration.AvAuthenticationResult.OTHER), attestationToken,
    enumOf(resultAction.name, com.torroren.android.sdk.integration.AvScanResultAction.UNDEFINED), resultUrl,
    enumOf(campaignAction.name, com.torroren.android.sdk.integration.AvScanCampaignAction.UNDEFINED), campaignUrl,
    incidentSections?.map { enumOf(it.name, AvIncidentSection.STATE) },
)

/** The scan's callbacks to a middle-API host: an IAvScanDelegate, or (the brand app) an IAvFlowDelegate. */
class ScanDelegateOfMiddle(private val host: Any) : AvScanDelegate {
    override fun avScanDidCompleteWithResult(avScanResult: AvScanResult) {
        val result = avScanResult.toMiddle()
        if (host is IAvScanDelegate) host.avScanDidCompleteWithResult(result) else (host as IAvFlowDelegate).avScanDidCompleteWithResult(result)
    }

    override fun avUnrecoverableError(avScanErrorResult: AvScanErrorResult) {
        val name = avScanErrorResult.scanError.name
        if (host is IAvScanDelegate) {
            host.avUnrecoverableError(MiddleScanErrorResult(enumOf(name, IAvScanDelegate.AvScanError.UNKNOWN), avScanErrorResult.message, avScanErrorResult.url))
        } else {
            (host as IAvFlowDelegate).avUnrecoverableError(enumOf(name, IAvFlowDelegate.AvScanError.UNKNOWN), avScanErrorResult.url)
        }
    }

    override fun avScanningLabel(SLID: String) {
        if (host is IAvScanDelegate) host.avScanningLabel(SLID) else (host as IAvFlowDelegate).avScanningLabel(SLID)
    }

    override fun avReadyToScan() {
        if (host is IAvScanDelegate) host.avReadyToScan() else (host as IAvFlowDelegate).avReadyToScan()
    }
}

/** The campaign page's requests to a middle-API host. */
class CampaignDelegateOfMiddle(private val host: IAvCampaignDelegate) : AvCampaignDelegate {
    override fun avGuideRequest() = host.avGuideRequest()
    override fun avContactUsRequest() = host.avContactUsRequest()
    override fun avIncidentRequest(incidentSections: List<AvIncidentSection>) =
        host.avIncidentRequest(incidentSections.map { enumOf(it.name, MiddleIncidentSection.STATE) })
}
