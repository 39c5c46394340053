package com.torroren.android.sdk.integration

import com.torroren.android.sdk.integration.dtos.AvScanErrorResult
import com.torroren.android.sdk.integration.dtos.AvScanResult

/**
 * Scan callbacks. The two abstract methods must be implemented; the two at the end have empty
 * default bodies, so overriding them is optional.
 */
interface IAvScanDelegate {

    /**
     * Notifies the SDK user of errors that prevent further scanning
     *
     * @param avScanErrorResult: the error that occurred
     */
    fun avUnrecoverableError(avScanErrorResult: AvScanErrorResult)

    /**
     * Provides the scan result of a completed scan.
     *
     * @param avScanResult: the result of the scan
     */
    fun avScanDidCompleteWithResult(avScanResult: AvScanResult)

    /**
     * Reasons passed inside AvScanErrorResult to avUnrecoverableError. After any of these,
     * scanning does not continue.
     */
    enum class AvScanError {
        /**
         * An unknown error
         */
        UNKNOWN,
        /**
         * The camera is not available for the SDK's use
         */
        CAMERA_UNAVAILABLE,
        /**
         * Camera permission is denied. The camera cannot be used
         */
        CAMERA_PERMISSION_DENIED,
        /**
         * This app is outdated
         */
        OUTDATED,
        /**
         * The API key is invalid
         */
        INVALID_API_KEY,
        /**
         * An access has been denied because of policy violation
         */
        POLICY_VIOLATION,
    }

    /**
     * The AV SDK scanner got ready to scan
     */
    fun avReadyToScan() {}


    /**
     * A label was seen while scanning
     *
     * @param SLID: the SLID of the label
     */
    fun avScanningLabel(SLID: String) {}
}
