/*
 * Turns scan and campaign callbacks into an activity result: each callback wraps its payload into
 * a new Intent through a result-intent class, then sets the result code. With the campaign flow
 * enabled the activity stays open after a scan result or error, and a later campaign callback's
 * setResult replaces that earlier result before finishing. requiredPermissions supplies the
 * permission list the base activity works with.
 */
package com.torroren.android.sdk.integration

import android.Manifest
import android.app.Activity
import android.content.Intent
import app.scan.callbacks.BaseScanActivity

/**
 * Scanning activity that hands its results back to the calling activity:
 * scan results with RESULT_OK, unrecoverable errors with RESULT_CANCELED and
 * campaign requests with AV_ACTIVITY_RESULT_CAMPAIGN.
 * Unless the campaign flow is enabled, it finishes after a scan result or an unrecoverable error.
 */
open class AvScanActivity : BaseScanActivity(), AvScanDelegate, AvCampaignDelegate {
    override fun avReadyToScan() {
        // The qualified super call picks AvScanDelegate's default implementation for this
        // callback.
        super<AvScanDelegate>.avReadyToScan()
    }
    override fun avScanDidCompleteWithResult(avScanResult: AvScanResult) {
        val intent = Intent()
        AvScanResultIntent(intent).addToIntent(avScanResult)
        setResult(Activity.RESULT_OK, intent)
        // scanConfig is read at callback time, so a config whose isCampaignFlowEnabled returns
        // true keeps the activity open for the campaign callbacks.
        if(!scanConfig.isCampaignFlowEnabled()) {
            finish()
        }
    }
    override fun avUnrecoverableError(avScanErrorResult: AvScanErrorResult) {
        val intent = Intent()
        AvScanErrorResultIntent(intent).addToIntent(avScanErrorResult)
        setResult(Activity.RESULT_CANCELED, intent)
        if(!scanConfig.isCampaignFlowEnabled()) {
            finish()
        }
    }
    override fun avScanningLabel(label: String) {
        super<AvScanDelegate>.avScanningLabel(label)
    }
    override fun avGuideRequest() {
        val intent = Intent()
        // Guide and contact-us requests carry no sections, so null is passed; only the incident
        // request supplies a list.
        AvCampaignResultIntent(intent).addToIntent(AvCampaignResult(AvCampaignRequestType.AV_GUIDE_REQUEST, null))
        setResult(AV_ACTIVITY_RESULT_CAMPAIGN, intent)
        finish()
    }
    override fun avContactUsRequest() {
        val intent = Intent()
        AvCampaignResultIntent(intent).addToIntent(AvCampaignResult(AvCampaignRequestType.CONTACT_US_REQUEST, null))
        setResult(AV_ACTIVITY_RESULT_CAMPAIGN, intent)
        finish()
    }
    override fun avIncidentRequest(incidentSections: List<AvIncidentSection>) {
        val intent = Intent()
        AvCampaignResultIntent(intent).addToIntent(AvCampaignResult(AvCampaignRequestType.AV_INCIDENT_REQUEST, incidentSections))
        setResult(AV_ACTIVITY_RESULT_CAMPAIGN, intent)
        finish()
    }

    /**
     * The getter builds a new array on every read; subclasses can override it to change the list.
     */
    override val requiredPermissions: Array<String>
        get() = arrayOf(
            // SDK features
            Manifest.permission.CAMERA, Manifest.permission.FLASHLIGHT,

            // AVAS
            Manifest.permission.INTERNET, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE
        )
}
