/*
 * Receives the legacy core engine's callbacks, records the last core state, saves ids and settings
 * through AvSdkSettings, and forwards each event to the configured ScanFlowDelegate. The scan data
 * is spread over several states: FindingLabel stores the session id, Authenticating caches the
 * SLID and raw code values, and AuthenticationCompleted combines them into an AvScanResult.
 * Because the instance is a singleton, these cached values persist across scans until they are
 * overwritten. When no flow controller is set, every event is still recorded, but none is
 * forwarded.
 */
package com.torroren.android.sdk.scan.session.legacy;

import com.torroren.android.internal.util.logging.SdkLogger;
import com.torroren.android.sdk.commons.settings.AvSdkSettings;
import com.torroren.android.sdk.integration.dtos.AvScanResult;
import com.torroren.android.sdk.scan.flow.delegate.ScanFlowDelegate;
import com.torroren.avcore.legacy.ICoreDelegateLegacy;
import com.torroren.avcore.legacy.dtos.StateLegacy;

import java.util.Arrays;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Singleton scope means one shared instance, so the flow controller and the cached scan values are
 * shared by every screen that uses it.
 */
@EBean(scope = EBean.Scope.Singleton)
public class CoreDelegateLegacy implements ICoreDelegateLegacy {

    /**
     * Injected by CoreDelegateLegacy_ when the singleton is created; it supplies the context and
     * the scan details read in stateChanged.
     */
    @Bean
    protected CoreLegacy coreControlLegacy;

    /**
     * Null until setFlowController is called; every forwarding call checks for null and drops the
     * event in that case.
     */
    private ScanFlowDelegate scanFlowDelegateLegacy;

    private String sessionID;

    private String slid;

    /**
     * Together with codeRawData and codeRawText, this is cached in the Authenticating state and
     * read in AuthenticationCompleted.
     */
    private com.torroren.avcore.legacy.CoreLegacy.CodeRawType codeRawType;

    private byte[] codeRawData;

    private String codeRawText;

    /**
     * The last state handled by stateChanged, shared by the class; it is null until the first
     * handled state, and states that fall into the default branch leave it unchanged.
     */
    public static StateLegacy currentCoreState;

    /**
     * Returns the delegate that receives the core state changes.
     */
    public ScanFlowDelegate getFlowController() {
        return scanFlowDelegateLegacy;
    }

    @Override
    public void labelDetected() {
        SdkLogger logger = SdkLogger.INSTANCE;
        if (scanFlowDelegateLegacy != null) {
            scanFlowDelegateLegacy.labelDetected();
        }
    }

    @Override
    public void networkBusyStateChanged(boolean isBusy) {
        SdkLogger logger = SdkLogger.INSTANCE;
        String message = "CoreDelegate, networkBusyStateChanged: " + isBusy + ", " + currentCoreState;
        if (scanFlowDelegateLegacy != null) {
            // The busy flag is forwarded together with the state last recorded by stateChanged.
            scanFlowDelegateLegacy.networkBusyStateChanged(isBusy, currentCoreState);
        }
    }

    /**
     * Configures the delegate that handles further core state changes.
     */
    public void setFlowController(ScanFlowDelegate flowController) {
        scanFlowDelegateLegacy = flowController;
    }

    @Override
    public void setUsabilityId(long usabilityId) {
        SdkLogger logger = SdkLogger.INSTANCE;

        // The id is saved as the suggested value before the flow controller is asked to show it.
        AvSdkSettings settings = new AvSdkSettings(coreControlLegacy.getContext());
        settings.setSuggestedUsabilityId(usabilityId);

        if (scanFlowDelegateLegacy != null) {
            scanFlowDelegateLegacy.showUsabilityId();
        }
    }

    @Override
    public void stateChanged(StateLegacy newState, boolean inStateChange) {
        // Only the six listed states update currentCoreState and the cached values; any other
        // state is ignored.
        switch (newState) {
            case FindingLabel: {
                SdkLogger logger = SdkLogger.INSTANCE;
                currentCoreState = StateLegacy.FindingLabel;

                // On each FindingLabel the install id and the session id are saved again, and
                // sessionID is kept for the later scan result.
                new AvSdkSettings(coreControlLegacy.getContext()).setRecentInstallId(CoreLegacy.getInstallID());

                sessionID = CoreLegacy.getSessionID();
                new AvSdkSettings(coreControlLegacy.getContext()).setLegacyRecentSessionId(sessionID);

                // Arrays.toString builds the JSON value: an array holding the elements a and b is
                // saved as {"incident":[a, b]}, and a null array is saved as {"incident":null}.
                new AvSdkSettings(coreControlLegacy.getContext()).setIncidentReportConfig(String.format("{\"incident\":%s}", Arrays.toString(coreControlLegacy.getIncidentConfig())));

                if (scanFlowDelegateLegacy != null) {
                    scanFlowDelegateLegacy.findingLabel();
                }
                break;
            }
            case Authenticating: {
                SdkLogger logger = SdkLogger.INSTANCE;
                currentCoreState = StateLegacy.Authenticating;

                // Snapshots the scan details at the moment authentication starts, so the result
                // built later uses these values.
                slid = coreControlLegacy.getSlid();
                codeRawType = coreControlLegacy.getCodeRawType();
                codeRawData = coreControlLegacy.getCodeRawData();
                codeRawText = coreControlLegacy.getCodeRawText();

                new AvSdkSettings(coreControlLegacy.getContext()).setRecentSlid(slid);
                String incidentReportConfig = CoreLegacy.getIncidentConfiguration();
                // The configuration is saved only when it is not empty and is not the text null in
                // any letter case; otherwise the value saved at FindingLabel is kept.
                if (!incidentReportConfig.isEmpty() && !incidentReportConfig.equalsIgnoreCase("null")) {
                    new AvSdkSettings(coreControlLegacy.getContext()).setIncidentReportConfig(incidentReportConfig);
                }

                if (scanFlowDelegateLegacy != null) {
                    scanFlowDelegateLegacy.authenticating(slid);
                }
                break;
            }
            case AuthenticationCompleted: {
                SdkLogger logger = SdkLogger.INSTANCE;
                currentCoreState = StateLegacy.AuthenticationCompleted;

                // Builds the result from the values cached earlier; if the earlier states did not
                // run in this scan, they are still null or hold values from a previous scan.
                AvScanResult result = coreControlLegacy.mapScanResult(sessionID, slid, codeRawType, codeRawData, codeRawText);

                if (scanFlowDelegateLegacy != null) {
                    scanFlowDelegateLegacy.authenticationCompleted(result);
                }
                break;
            }
            case NetworkError: {
                SdkLogger logger = SdkLogger.INSTANCE;
                currentCoreState = StateLegacy.NetworkError;

                if (scanFlowDelegateLegacy != null) {
                    scanFlowDelegateLegacy.connectionFailure();
                }
                break;
            }
            case UpdateRequired: {
                SdkLogger logger = SdkLogger.INSTANCE;
                currentCoreState = StateLegacy.UpdateRequired;

                if (scanFlowDelegateLegacy != null) {
                    scanFlowDelegateLegacy.showUpdateRequired();
                }
                break;
            }
            case Error: {
                SdkLogger logger = SdkLogger.INSTANCE;
                currentCoreState = StateLegacy.Error;
                // The core's error log is read and passed to the flow controller with the flag set
                // to false.
                String errorLog = CoreLegacy.getErrorLog();
                if (scanFlowDelegateLegacy != null) {
                    scanFlowDelegateLegacy.showUnexpectedError(errorLog, false);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void writeSettings(final String settings) {
        SdkLogger logger = SdkLogger.INSTANCE;

        AvSdkSettings avSdkSettings = new AvSdkSettings(coreControlLegacy.getContext());
        // The text is stored as received, with no parsing.
        avSdkSettings.setCoreV6Settings(settings);
    }

}
