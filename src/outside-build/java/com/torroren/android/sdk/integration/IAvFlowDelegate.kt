package com.torroren.android.sdk.integration

import com.torroren.android.sdk.integration.dtos.AvScanResultDTO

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
        AvScanResultActionUndefined,

        /**
         * Continue to scan
         */
        AvScanResultActionSkip,

        /**
         * Show static scan result
         */
        AvScanResultActionStatic,

        /**
         * Go to URL in embedded browser
         */
        AvScanResultActionURL
    }

    /**
     * Enumeration of actions for a scanned campaign which are triggered by the scan itself (not the respective user interaction).
     */
    enum class AvScanCampaignAction {

        /**
         * Undefined action
         */
        AvScanCampaignActionUndefined,

        /**
         * Continue to scan
         */
        AvScanCampaignActionSkip,

        /**
         * Open in in-app browser
         */
        AvScanCampaignActionInAppBrowser,

        /**
         * Open video by external YouTube app
         */
        AvScanCampaignActionOpenYouTube
    }

    /**
     * Codes of all possible unrecoverable errors.
     */
    enum class AvScanError {

        /**
         * Unknown
         */
        AvScanErrorUnknown,

        /**
         * Camera cannot be used
         */
        AvScanErrorCameraUnavailable,

        /**
         * The version of the Integration SDK is older than what is requested by the Scanning Service
         */
        AvScanErrorOutdated
    }

    /**
     * Optional callback indicating that the scan will be completed next.
     *
     * @param resultDTO    Scan result data transfer object
     */
    fun scanWillCompleteWithResult(resultDTO: AvScanResultDTO) {}

    /**
     * Mandatory callback indicating that the scan is complete.
     *
     * @param resultDTO    Scan result data transfer object
     */
    fun scanDidCompleteWithResult(resultDTO: AvScanResultDTO)

    /**
     * Optional callback indicating that Authentic Vision SDK is initialized and ready to scan.
     */
    fun readyToScan() {}

    /**
     * Optional callback indicating scanning label appearance
     *
     * @param SLID   Scanning label id
     */
    fun scanningLabel(SLID: String) {}

    /**
     * Callback indicating that an unrecoverable error occurred.
     *
     * @param errorCode    error code
     */
    fun unrecoverableError(errorCode: AvScanError)
}
