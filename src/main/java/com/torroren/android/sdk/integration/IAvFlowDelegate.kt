package com.torroren.android.sdk.integration

import com.torroren.android.sdk.integration.dtos.AvScanResult

import java.net.URL

/**
 * This class has optional "flow callbacks" which can be implemented in order to get notified about the flow of the scanning process.
 */
interface IAvFlowDelegate {

    /**
     * Enumeration of actions that can be optionally performed after scan result.
     */
    enum class AvScanResultAction {

        /**
         * Undefined action
         */
        UNDEFINED,

        /**
         * Continue to scan
         */
        SKIP,

        /**
         * Show static scan result
         */
        STATIC,

        /**
         * Go to URL in embedded browser
         */
        URL
    }

    /**
     * Enumeration of actions for a scanned campaign which are triggered by the scan itself (not the respective user interaction).
     */
    enum class AvScanCampaignAction {

        /**
         * Undefined action
         */
        UNDEFINED,

        /**
         * Continue to scan
         */
        SKIP,

        /**
         * Open in in-app browser
         */
        IN_APP_BROWSER,

        /**
         * Open video by external YouTube app
         */
        OPEN_YOUTUBE
    }

    /**
     * Codes of all possible unrecoverable errors.
     */
    enum class AvScanError {

        /**
         * Unknown
         */
        UNKNOWN,

        /**
         * Camera cannot be used
         */
        CAMERA_UNAVAILABLE,

        /**
         * The version of the Integration SDK is older than what is requested by the Scanning Service
         */
        OUTDATED
    }

    /**
     * Optional callback indicating that the scan will be completed next.
     *
     * @param scanResult    Scan result
     */
    fun avScanWillCompleteWithResult(scanResult: AvScanResult) {}

    /**
     * Mandatory callback indicating that the scan is complete.
     *
     * @param scanResult    Scan result
     */
    fun avScanDidCompleteWithResult(scanResult: AvScanResult)

    /**
     * Optional callback indicating that Authentic Vision SDK is initialized and ready to scan.
     */
    fun avReadyToScan() {}

    /**
     * Optional callback indicating scanning label appearance
     *
     * @param label   Scanning label id
     */
    fun avScanningLabel(label: String?) {}

    /**
     * Callback indicating that an unrecoverable error occurred.
     *
     * @param scanError    error code
     * @param errorUrl     a page that tells more, if any
     */
    fun avUnrecoverableError(scanError: AvScanError, errorUrl: URL?)
}
