package com.torroren.android.sdk.integration

interface AvScanDelegate {
    /**
     * The scan has completed successfully and the [AvScanResult] is delivered via the callback.
     *
     * @param avScanResult The scan result with potential authentication codes and authentication
     * results.
     */
    fun avScanDidCompleteWithResult(avScanResult: AvScanResult)

    /**
     * The scan has encountered a unrecoverable [AvScanError].
     *
     * @param avScanErrorResult The error result that contains the specific error type, reason and
     * details where available.
     */
    fun avUnrecoverableError(avScanErrorResult: AvScanErrorResult)

    /**
     * Called if the scan label has been read and the scanner is in progress of authenticating the
     * label.
     *
     * @param SLID The serialized label ID (SLID) that is authenticated or in login session.
     */
    fun avScanningLabel(SLID: String) {}

    /**
     * Called when the scanner is ready to scan.
     */
    fun avReadyToScan() {}
}
