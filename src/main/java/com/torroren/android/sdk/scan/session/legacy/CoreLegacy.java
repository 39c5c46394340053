/*
 * Wraps one shared core object, held in a static field, for scanning, telemetry, networking and
 * location. Static helpers forward frames, telemetry, recording options and id queries to that
 * core; they log failures and return empty or default values instead of throwing. setup must run
 * before the core exists. It stores context and config, builds JSON device data and cached core
 * settings, initializes the network delegate, creates and starts the core, and reapplies the last
 * known location. Network callbacks pass request outcomes back to the core, and mapScanResult
 * turns the core's authentication outcome, campaign configuration and incident JSON into an
 * AvScanResult. finalize stops the network delegate and then clears and finalizes the core.
 */
package com.torroren.android.sdk.scan.session.legacy;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.torroren.android.internal.util.display.DisplayMetricsUtil;
import com.torroren.android.internal.util.logging.SdkLogger;
import com.torroren.android.sdk.commons.settings.AvLabelScannerType;
import com.torroren.android.sdk.commons.settings.AvSdkSettings;
import com.torroren.android.sdk.integration.dtos.AvAuthenticationResult;
import com.torroren.android.sdk.integration.dtos.AvCodeRawType;
import com.torroren.android.sdk.integration.dtos.AvIncidentSection;
import com.torroren.android.sdk.integration.dtos.AvScanCampaignAction;
import com.torroren.android.sdk.integration.dtos.AvScanResultAction;
import com.torroren.android.sdk.integration.configs.AvScanConfig;
import com.torroren.android.sdk.integration.dtos.AvScanResult;
import com.torroren.android.sdk.scan.session.service.control.ServiceControl;
import com.torroren.android.sdk.scan.session.telemetry.TelemetryEvent;
import com.torroren.android.sdk.scan.session.legacy.network.request.NetworkAppControlLegacy;
import com.torroren.avas.dtos.IncidentSection;
import com.torroren.avcore.CoreInfo;
import com.torroren.avcore.dtos.AuthenticationResult;
import com.torroren.avcore.legacy.ICoreCameraDelegateLegacy;
import com.torroren.avcore.legacy.NetworkControlLegacy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Java/Android Interface to the AV Core Library.
 */
@EBean(scope = EBean.Scope.Singleton)
public class CoreLegacy {

    /**
     * getCore and finalize synchronize on this lock when they read or clear the shared core.
     */
    protected static final Object lockObject = new Object();
    /**
     * The one core instance, shared by every wrapper instance. It is null until setup creates it
     * and null again after finalize. While it is null, getCore throws NullPointerException, and
     * most callers catch that to mean the core is not set up.
     */
    protected static com.torroren.avcore.legacy.CoreLegacy core = null;

    @Bean
    protected CoreDelegateLegacy coreDelegate;

    @Bean
    protected NetworkAppControlLegacy networkAppDelegate;

    /**
     * The last location is kept in static fields so setup can pass it to a newly created core.
     * stopServices resets only the source, not the coordinates.
     */
    protected static com.torroren.avcore.legacy.CoreLegacy.LocationSource coreLocationSource = com.torroren.avcore.legacy.CoreLegacy.LocationSource.Undefined;
    protected static float latitude = 0.0f;
    protected static float longitude = 0.0f;

    /**
     * Configures the video recording with the given options.
     *
     * @param fileName    The file name.
     * @param offsetL     The offset before the incident.
     * @param airAuthorId The id of the AirAuthor account, which handles this incident.
     * @param preScan     True, if this is a pre scan.
     */

    public static void configureRecording(final String fileName, final long offsetL, final String[] airAuthorId,
                                          final boolean preScan) {
        // Only NullPointerException is caught here, so any other exception from the core reaches
        // the caller.
        SdkLogger.instance.logDebug("AVCoreWrapper, configureRecording");

        try {
            CoreLegacy.getCore().configureRecording(fileName, offsetL, airAuthorId, preScan);
        } catch (final NullPointerException e) {
            SdkLogger.logError("AVCoreWrapper, configureRecording", e);
        }
    }

    /**
     * Throws instead of returning null, so callers can tell a missing core by catching
     * NullPointerException.
     */
    private static com.torroren.avcore.legacy.CoreLegacy getCore() {
        synchronized (lockObject) {
            if (CoreLegacy.core == null) {
                throw new NullPointerException("call CoreSetupWrapper.setup() first");
            }
            return CoreLegacy.core;
        }
    }

    /**
     * Returns the current error log string.
     *
     * @return The current error log string.
     */

    static String getErrorLog() {
        // getErrorLog is called on the core class itself, so it does not need setup. Any failure
        // yields an empty string.
        try {
            return com.torroren.avcore.legacy.CoreLegacy.getErrorLog();
        } catch (final Exception e) {
            SdkLogger.logError("AVCoreWrapper, getErrorLog", e);
            return "";
        }
    }

    /**
     * Returns the current incident configuration.
     *
     * @return The current incident configuration. Not null.
     */

    static String getIncidentConfiguration() {
        try {
            // Before setup, getCore throws, and the caller gets an empty string rather than null.
            // mapScanResult then fails to parse that empty string and ends up with no incidents.
            return CoreLegacy.getCore().getIncidentConfiguration();
        } catch (final Exception e) {
            SdkLogger.logError("AVCoreWrapper, getIncidentConfiguration", e);
            return "";
        }
    }

    /**
     * Returns the current install id.
     *
     * @return The current install id. Not null.
     */

    static String getInstallID() {
        try {
            return CoreLegacy.getCore().getInstallId();
        } catch (final Exception e) {
            SdkLogger.logError("AVCoreWrapper, getInstallId", e);
            return "";
        }
    }

    /**
     * Returns the current session id.
     *
     * @return The current session id. Not null.
     */

    static String getSessionID() {
        try {
            return CoreLegacy.getCore().getSessionId();
        } catch (final Exception e) {
            SdkLogger.logError("AVCoreWrapper, getSessionId", e);
            return "";
        }
    }

    /**
     * Every argument is passed through unchanged. If the core is missing, an error is logged for
     * each frame posted.
     */
    public static void postFrame(final com.torroren.avcore.legacy.CoreLegacy.FrameEncoding encoding,
                                 final byte[] frameData, final int timestamp, final int t, final com.torroren.avcore.legacy.CoreLegacy.Viewport vp, final boolean b) {

        try {
            CoreLegacy.getCore().postFrame(encoding, frameData, timestamp, t, vp, b);
        } catch (final Exception e) {
            SdkLogger.logError("AVCoreWrapper, postFrame", e);
        }
    }

    /**
     * Same as postFrame, but the Y, U and V planes arrive as separate buffers.
     */
    public static void postFrameBufferBased(final com.torroren.avcore.legacy.CoreLegacy.FrameEncoding encoding,
                                            final ByteBuffer y, final ByteBuffer u, final ByteBuffer v, final int timestamp, final int t,
                                            final com.torroren.avcore.legacy.CoreLegacy.Viewport vp, final boolean b) {
        try {
            CoreLegacy.getCore().postFrameBufferBased(encoding, y, u, v, timestamp, t, vp, b);
        } catch (final Exception e) {
            SdkLogger.logError("AVCoreWrapper, postFrameBufferBased", e);
        }
    }

    public static void telemetryEvent(final String eventId) {
        // A NullPointerException (no core) is dropped without logging, so telemetry sent before
        // setup or after finalize is lost silently. Other failures are logged as warnings.
        try {
            SdkLogger.instance.logDebug("telemetryEvent: " + eventId);
            CoreLegacy.getCore().telemetryEvent(eventId);
        } catch (final NullPointerException e) {
            // nothing to do here
        } catch (final Exception e) {
            SdkLogger.logWarning("Telemetry Problem", e);
        }
    }

    public static void telemetryTimeStart(final String eventId) {
        try {
            SdkLogger.instance.logDebug("telemetryTimeStart: " + eventId);
            CoreLegacy.getCore().telemetryStart(eventId);
        } catch (final NullPointerException e) {
            // nothing to do here
        } catch (final Exception e) {
            // Unlike the other telemetry helpers, a failure here is logged as an error rather than
            // a warning.
            SdkLogger.logError("Telemetry Problem", e);
        }
    }

    public static void telemetryTimeStop(final String eventId) {
        try {
            SdkLogger.instance.logDebug("telemetryTimeStop: " + eventId);
            CoreLegacy.getCore().telemetryStop(eventId);
        } catch (final NullPointerException e) {
            // nothing to do here
        } catch (final Exception e) {
            SdkLogger.logWarning("Telemetry Problem", e);
        }
    }

    public static void telemetryValue(final String eventId, final String data) {
        try {
            SdkLogger.instance.logDebug("telemetryValue " + eventId + ", " + data);
            CoreLegacy.getCore().telemetryEventValue(eventId, data);
        } catch (final NullPointerException e) {
            // nothing to do here
        } catch (final Exception e) {
            SdkLogger.logWarning("Telemetry Problem", e);
        }
    }

    /**
     * These fields are null until setup assigns them. getCoreSettings and getDeviceData
     * dereference scanConfig and sdkSettings, so they only work after that assignment.
     */
    protected AvScanConfig scanConfig;
    @Bean
    protected ServiceControl serviceControl;
    private AvSdkSettings sdkSettings;
    protected Context context;
    protected Class<?> scanActivityClass;


    /**
     * Finalize the AVCore.
     */

    @Override
    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void finalize() {
        try {
            // The network delegate is stopped first. A failure there is logged with only its
            // message, so core teardown still runs.
            networkAppDelegate.stop();
        } catch (Exception e) {
            SdkLogger.logMessage(e.getMessage());
        }

        // core is set to null under the lock before the old instance is finalized, so concurrent
        // getCore calls throw (and are caught) instead of reaching a core being torn down. A
        // second finalize finds null and does nothing.
        synchronized (CoreLegacy.lockObject) {
            if (CoreLegacy.core != null) {
                final com.torroren.avcore.legacy.CoreLegacy finalCore = CoreLegacy.core;
                CoreLegacy.core = null;
                SdkLogger.instance.logDebug("AVCoreWrapper, AvCore.finalize()");
                finalCore.finalize();
            }
        }
    }

    /**
     * Returns the raw code data.
     *
     * @return The raw code data. Not null.
     */

    public byte[] getCodeRawData() {
        try {
            return CoreLegacy.getCore().getCodeRawData();
        } catch (final Exception e) {
            SdkLogger.logError("AVCoreWrapper, get Code Raw Data", e);
            // An empty array stands for both "no core" and "core failed", so callers cannot tell
            // failure apart from empty data.
            return new byte[0];
        }
    }

    /**
     * Returns the raw code as text.
     *
     * @return The raw code as text. Not null.
     */

    public String getCodeRawText() {
        try {
            final byte[] data = CoreLegacy.getCore().getCodeRawData();

            // Empty raw data gives an empty string, without trying to decode it.
            if (data.length == 0) {
                return "";
            }

            // Java bytes are signed, so bytes 0x80 to 0xFF, control bytes and a leading space all
            // fail this test and go straight to Base64. The Base64 call below uses flag 0, which
            // wraps lines and adds a trailing newline.
            if (data[0] > 0x20) {

                // A new decoder reports malformed input by throwing. Data starting with a letter
                // but holding a byte of 0x80 or above lands in the catch below and falls through
                // to Base64.
                final CharsetDecoder asciiDecoder = StandardCharsets.US_ASCII.newDecoder();

                try {
                    CharBuffer r = asciiDecoder.decode(ByteBuffer.wrap(data));
                    return r.toString();
                } catch (CharacterCodingException e) {
                    SdkLogger.logMessage("The code raw data contains a non ASCII character(s).");
                }
            }

            // Binary or non-ASCII data is returned Base64 encoded.
            return Base64.encodeToString(data, 0);

        } catch (final Exception e) {
            // This also covers a missing core, which gives an empty string.
            SdkLogger.logError("AVCoreWrapper, get Code Raw Data", e);
            return "";
        }
    }

    /**
     * Returns the type of the raw code data.
     *
     * @return The type.
     */

    public com.torroren.avcore.legacy.CoreLegacy.CodeRawType getCodeRawType() {
        try {
            return CoreLegacy.getCore().getCodeRawType();
        } catch (final Exception e) {
            SdkLogger.logError("AVCoreWrapper, getSlid", e);
            // If the core is missing or fails, the type is Undefined.
            return com.torroren.avcore.legacy.CoreLegacy.CodeRawType.Undefined;
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Returns the current core settings.
     *
     * @return The current core settings.
     */

    public String getCoreSettings(final Context context) {

        // Detects a change in the configured endpoints by comparing the stored hash with the
        // current list's hashCode. On a mismatch, the stored endpoints and cached settings are
        // cleared so the block below rebuilds them. A null configured list skips this check.
        if (this.scanConfig.sessionEndpointsV10() != null && this.sdkSettings.getAvasEndpointsV10ApiHash() != this.scanConfig.sessionEndpointsV10().hashCode()) {
            // the configured endpoints changed

            this.sdkSettings.setAvasEndpointsV10(Collections.emptyList());
            this.sdkSettings.setAvasEndpointsV10ApiHash(this.scanConfig.sessionEndpointsV10().hashCode());

            this.sdkSettings.setCoreV6Settings("");

        }

        // A non-empty cached settings string is reused as it is, so a new install id only takes
        // effect after the cache has been cleared.
        if (this.sdkSettings.getCoreV6Settings() == null || this.sdkSettings.getCoreV6Settings().isEmpty()) {

            final JSONObject data = new JSONObject();

            try {
                // install_id is left out of the JSON when no recent id is stored.
                if (this.sdkSettings.getRecentInstallId() != null) {
                    data.put("install_id", this.sdkSettings.getRecentInstallId());
                }

                final JSONArray arr = new JSONArray();

                // Endpoint order of preference: stored list if non-empty, else configured list if
                // non-empty, else defaults. Example: a new config of [a, b] clears the stored list
                // above, fills it with [a, b], and yields {"install_id":…, "endpoints":["a","b"]}.
                if (this.sdkSettings.getAvasEndpointsV10().isEmpty()) {
                    if (this.scanConfig.sessionEndpointsV10() != null && this.scanConfig.sessionEndpointsV10().size() > 0) {
                        this.sdkSettings.setAvasEndpointsV10(this.scanConfig.sessionEndpointsV10());
                    } else {
                        this.sdkSettings.setAvasEndpointsV10(this.sdkSettings.getAvasEndpointsV10Defaults());
                    }
                }
                // This list is treated as non-null: isEmpty was already called on it above.
                final List<String> endpoints = this.sdkSettings.getAvasEndpointsV10();

                for (int i = 0; i < endpoints.size(); i++) {
                    arr.put(endpoints.get(i));
                }

                data.put("endpoints", arr);

                // The built JSON is saved in the settings. On a JSONException nothing is saved,
                // and the old empty or null value is returned.
                this.sdkSettings.setCoreV6Settings(data.toString());

            } catch (final JSONException e) {
                SdkLogger.logError("AVCoreWrapper, getCoreSettings", e);
            }
        }

        SdkLogger.instance.logDebug("AVCoreWrapper, getCoreSettings: ",
                this.sdkSettings.getCoreV6Settings());

        return this.sdkSettings.getCoreV6Settings();
    }

    /**
     * Returns a string containing device information for core initialization.
     *
     * @param context
     *            for the device data.
     *
     * @return The device data string. This method never returns null.
     */

    protected String getDeviceData(final Context context) {

        // Screen dimensions are cast to int, which drops any fractional part.
        final int width = (int) DisplayMetricsUtil.getScreenWidth(context);
        final int height = (int) DisplayMetricsUtil.getScreenHeight(context);

        final JSONObject json = new JSONObject();
        try {
            json.put("user_agent", "");
            json.put("os_type", 1);
            json.put("display_height", height);
            json.put("display_width", width);
            json.put("model", Build.MODEL);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("os_version", Build.VERSION.RELEASE);
            // Only the country part of the locale is sent, and it can be an empty string.
            json.put("device_locale", context.getResources().getConfiguration().locale.getCountry());
            // This is the enum ordinal of the configured label type, so reordering that enum's
            // constants changes the value sent.
            json.put("app_type", this.scanConfig.labelType().ordinal());
            // org.json's put with a null value removes the key, so push_id never appears in the
            // output.
            json.put("push_id", null);
            SdkLogger.instance.logDebug("AVCoreWrapper, getDeviceData: ", json.toString());
        }catch(final JSONException e){
            SdkLogger.logError("AVCoreWrapper, getDeviceData", e);
        }


        // If a put fails, whatever JSON was built so far is returned; the result is never null.
        SdkLogger.instance.logDebug("AVCoreWrapper, getDeviceData: ", json.toString());
        return json.toString();
    }

    Integer[] getIncidentConfig() {

        // A fixed list that does not depend on the core.
        return new Integer[]{1, 2, 3};
    }

    public Class<?> getScanActivityClass() {
        return this.scanActivityClass;
    }

    public AvScanConfig getScanConfig() {
        return scanConfig;
    }

    /**
     * Returns the current slid.
     *
     * @return The current slid. Not null.
     */

    public String getSlid() {
        try {
            return CoreLegacy.getCore().getSlid();
        } catch (final Exception e) {
            SdkLogger.logError("AVCoreWrapper, getSlid", e);
            return "";
        }
    }

    AvScanResult mapScanResult(final String codeRawText, String slid, com.torroren.avcore.legacy.CoreLegacy.CodeRawType codeRawType, byte[] codeRawData, String codeRawDataString) {

        SdkLogger.instance.logDebug("@@@ checkAuthenticityResultAction");
        AvScanResultAction resultAction = AvScanResultAction.UNDEFINED;
        AvScanCampaignAction campaignAction = AvScanCampaignAction.UNDEFINED;

        // The core's authentication outcome decides the actions. Only AUTHENTIC and COUNTERFEIT
        // read the campaign configuration; any other outcome keeps both actions UNDEFINED and both
        // URIs null.
        final AuthenticationResult response = this.getCore().getAuthenticationResult();
        String resultUri = null;
        String campaignUri = null;
        if (response == AuthenticationResult.AUTHENTIC || response == AuthenticationResult.COUNTERFEIT) {
            final String url = this.getCore().getCampaignConfiguration().resultViewUrl;
            campaignUri = this.getCore().getCampaignConfiguration().campaignUrl;
            // resultViewUrl must not be null, because equals is called on it. Example: "skip"
            // gives SKIP; "default_authentic" or "default_counterfeit" gives STATIC with a null
            // resultUri; any other value gives URL, with that value as resultUri.
            if (url.equals("skip")) {
                resultAction = AvScanResultAction.SKIP;
            } else {
                if (url.equals("default_authentic") || url.equals("default_counterfeit")) {
                    resultAction = AvScanResultAction.STATIC;
                } else {
                    resultAction = AvScanResultAction.URL;
                    resultUri = url;
                }
            }
            // Both authentic and counterfeit outcomes get a WEBSITE campaign action with the
            // campaign URL.
            campaignAction = AvScanCampaignAction.WEBSITE;
        }

        final ArrayList<AvIncidentSection> incidents = new ArrayList<>();
        try {

            // The expected shape is {"incident":[ints]}. An empty or malformed string throws
            // JSONException, which is caught and leaves the incident list empty.
            final String incidentConfig = getIncidentConfiguration();
            final JSONObject jsonIncidentConfig = new JSONObject(incidentConfig);
            final JSONArray jsArrayIncidents = jsonIncidentConfig.getJSONArray("incident");
            for (int i = 0; i < jsArrayIncidents.length(); i++) {
                final Integer incident = jsArrayIncidents.getInt(i);
                // Integers with no matching section give null and are skipped. Converting by name
                // needs AvIncidentSection to have a constant for each section name; otherwise
                // valueOf throws IllegalArgumentException, which this catch does not handle.
                final IncidentSection section = IncidentSection.fromInteger(incident);
                if (section != null) {
                    incidents.add(AvIncidentSection.valueOf(section.name()));
                }
            }

        } catch (JSONException e) {
            SdkLogger.logMessage(e.getMessage());
        }

        // ERROR and CANCELED both become OTHER. Every other outcome, and the code raw type, is
        // converted by name, so the public enums must have constants with those names.
        return new AvScanResult(response == AuthenticationResult.AUTHENTIC, codeRawText, slid, AvCodeRawType.valueOf(codeRawType.name()), codeRawData, codeRawDataString,
                response == AuthenticationResult.ERROR || response == AuthenticationResult.CANCELED ? AvAuthenticationResult.OTHER : AvAuthenticationResult.valueOf(response.name()),
                null, resultAction, resultUri, campaignAction, campaignUri, incidents);
    }


    /**
     * When the core is gone, getCore throws NullPointerException. That is caught silently, so a
     * response that arrives after finalize is dropped.
     */
    @UiThread
    public void networkRequestDone(final long requestId, final byte[] response) {

        try {
            if (CoreLegacy.this.getCore() != null) {
                NetworkControlLegacy.done(requestId, response);
            }
        } catch (final NullPointerException e) {
            // nothing to do here.
        } catch (final Exception e) {
            SdkLogger.logWarning("AVCoreWrapper, networkRequestDone", e);
        }
    }

    /**
     * The failure is handed to the core with its error code and HTTP status. As in
     * networkRequestDone, it is dropped silently when no core exists.
     */
    @UiThread
    public void networkRequestFailed(final long requestId, final com.torroren.avcore.legacy.NetworkControlLegacy.NetworkErrorCode errorCode,
                                     final int httpStatusCode) {

        try {

            if (CoreLegacy.this.getCore() != null) {
                NetworkControlLegacy.failed(requestId, errorCode, httpStatusCode);
            }
        } catch (final NullPointerException e) {
            // nothing to do here.
        } catch (final Exception e) {
            SdkLogger.logWarning("AVCoreWrapper, networkRequestFailed", e);
        }
    }

    /**
     * Sets the location.
     *
     * @param latitude  The latitude. Only valid if source is not Undefined.
     * @param longitude The longitude. Only valid if source is not Undefined.
     * @param source    The source of this location.
     */

    @UiThread(propagation = UiThread.Propagation.REUSE)
    public void setLocation(final float latitude, final float longitude,
                            final com.torroren.avcore.legacy.CoreLegacy.LocationSource source) {
        // The coordinates are stored before the core is called, so they survive a missing core and
        // setup can apply them later. Telemetry is sent only if the core accepted the location.
        SdkLogger.instance.logDebug("AVCoreWrapper, setLocation to " + latitude + ", " + longitude + ", " + source);

        CoreLegacy.latitude = latitude;
        CoreLegacy.longitude = longitude;
        CoreLegacy.coreLocationSource = source;
        try {
            CoreLegacy.this.getCore().setLocation(latitude, longitude, source);

            telemetryValue(TelemetryEvent.A_LOCATION_UPDATE.toString(),
                    latitude + ", " + longitude + ", " + source);

        } catch (final NullPointerException e) {
            // nothing to do here.
        } catch (final Exception e) {
            SdkLogger.logError("AVCoreWrapper, setLocation", e);
        }
    }

    /**
     * Order matters here. Fields and settings come first, then initialization data is built from
     * them, then the network delegate, then the core, then the location, services and start.
     */
    public void setup(Context context, Class<?> scanActivityClass, ICoreCameraDelegateLegacy delegate, AvScanConfig scanConfig) {

        SdkLogger.instance.logDebug("AVCoreWrapper, setup");

        this.context = context;
        this.scanActivityClass = scanActivityClass;
        this.scanConfig = scanConfig;
        this.sdkSettings = new AvSdkSettings(context);
        this.sdkSettings.setSuggestedUsabilityId(0);

        // This check runs after the fields are assigned, so a null key leaves context and config
        // set but creates no core.
        if (scanConfig.apiKey() == null){
            throw new RuntimeException("Application API key is null. Please set the apiKey in the SDK configuration.");
        }

        com.torroren.avcore.legacy.CoreLegacy.InitializationData data = new com.torroren.avcore.legacy.CoreLegacy.InitializationData();
        // The app type is the label scanner type's integer value, unlike the ordinal sent in the
        // device data.
        data.appType = AvLabelScannerType.getAvLabelScannerType(scanConfig.labelType()).getIntValue();
        data.apiKey = scanConfig.apiKey();
        String appVersion = "(Non-retrievable)";
        try {
            appVersion = "8.0.10 (Rev. 6cb24a274c30e5b1fe45bcf9a6c8d01ac5e46f3d)";
        } catch (Exception e) {
            SdkLogger.logMessage(e.getMessage());
        }
        data.appVersion = appVersion;
        data.deviceData = getDeviceData(context);
        data.userData = "{}";
        // getCoreSettings needs the sdkSettings and scanConfig assigned above.
        data.settings = getCoreSettings(context);
        data.exposureP = 0.0;
        data.exposureI = 0.6;
        data.exposureD = 0.0;

        // The network delegate is initialized before the core is built, because the core receives
        // it.
        networkAppDelegate.init(scanConfig.sessionV10UdpPublicKey(), scanConfig.securityPolicy().avasTransportProtocolRequirement());

        // From this point getCore returns this instance. The core delegate's state is reset next.
        core = new com.torroren.avcore.legacy.CoreLegacy(data, coreDelegate, networkAppDelegate, delegate);
        coreDelegate.currentCoreState = null;

        // Reapplies the last stored location, which may have been set before this core existed.
        setLocation(CoreLegacy.latitude, CoreLegacy.longitude, CoreLegacy.coreLocationSource);

        this.serviceControl.startServices(context);

        startCore();
    }


    /**
     * With REUSE, the method runs directly when already on the UI thread and is posted there
     * otherwise. A missing core is ignored silently.
     */
    @UiThread(propagation = UiThread.Propagation.REUSE)
    protected void startCore() {

        try {
            this.getCore().start();
            SdkLogger.instance.logDebug("AVCoreWrapper, core start with version:", CoreInfo.version());

        } catch (final NullPointerException e) {
            // nothing to do here.
        } catch (final Exception e) {
            SdkLogger.logError("AVCoreWrapper, setLocation", e);
        }
    }



    public void stopServices(Context context) {
        SdkLogger.instance.logDebug("AVCoreWrapper, stopServices");

        // The telemetry event is sent before services stop, while the core can still receive it.
        telemetryEvent(TelemetryEvent.A_STOP_SERVICES.toString());

        this.serviceControl.stopServices(context);

        // Only the source is reset. The next setup passes the old coordinates with an Undefined
        // source.
        coreLocationSource = com.torroren.avcore.legacy.CoreLegacy.LocationSource.Undefined;
    }

    /**
     * Returns true only for SUCCESS. Any other status, including one that could be resolved, gives
     * false.
     */
    public static boolean checkPlayServicesAvailable(Context context) {

        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int status = googleApiAvailability.isGooglePlayServicesAvailable(context);

        // SUCCESS means Google Play services are available
        return (status == ConnectionResult.SUCCESS);
    }
}
