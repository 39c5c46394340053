package com.torroren.android.sdk.scan.flow.delegate;

import com.torroren.android.sdk.integration.dtos.AvScanResult;
import com.torroren.avcore.legacy.dtos.StateLegacy;

/** The legacy scan screen as the core's state changes reach it. */
public interface ScanFlowDelegate {
    void findingLabel();

    void labelDetected();

    void authenticating(String labelName);

    void authenticationCompleted(AvScanResult result);

    void connectionFailure();

    void networkBusyStateChanged(boolean isBusy, StateLegacy state);

    void showUnexpectedError(String invalidReason, boolean showUnexpectedErrorAfterScan);

    void showUpdateRequired();

    void showUsabilityId();
}
