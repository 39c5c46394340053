/*
 * Callbacks through which a scan session reports to its owner. They cover readiness to scan, label
 * detection, steps of exposure control, torch switching, the start of authentication, completion
 * with a result, unexpected errors and loss of connection.
 */
package com.torroren.android.sdk.scan.session

import com.torroren.android.sdk.integration.AvAuthenticationResult
import com.torroren.android.sdk.integration.AvScanError
import com.torroren.android.sdk.integration.AvScanResult
import com.torroren.avas.dtos.ExposureControl
import com.torroren.avas.dtos.LabelData
import scan.bridge.DetectedLabel

import java.net.URL

interface IScanSessionDelegate {
    fun scanSessionReadyToScan()
    /**
     * The detected label is nullable, so implementations must handle a call that carries no label.
     */
    fun scanSessionLabelDetected(ldr: DetectedLabel?)
    fun scanSessionScheduleExposurePidControllerReset()
    fun scanSessionExposurePidControllerConfigure(exposureControl: ExposureControl)
    fun scanSessionAdjustExposure(timestamp: Long, setPoint: Double, processValue: Double)
    fun scanSessionWillCompleteWithResult(authenticationResult: AvAuthenticationResult)
    fun scanSessionDidCompleteWithResult(scanResult: AvScanResult)
    /**
     * Message and url may be null; the flag only says whether to show an error dialog in the
     * campaign flow.
     */
    fun scanSessionUnexpectedError(
        showErrorInfoDialogInCampaignFlow: Boolean,
        error: AvScanError, message: String?, url: URL?
    )
    fun scanSessionAuthenticationStarted(labelData: LabelData)
    fun scanSessionTorchSwitch(targetState: Boolean)
    fun scanSessionConnectionLostError()
}
