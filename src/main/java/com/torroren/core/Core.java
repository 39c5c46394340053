package com.torroren.core;

import java.nio.ByteBuffer;

public class Core {

    public enum LocationSource {
        GPS(1),
        Network(3),
        Fused(4),
        Undefined(99);

        private int intVal;

        LocationSource(int value) {
            intVal = value;
        }

        public static LocationSource fromInteger(int val) {
            LocationSource[] values = LocationSource.values();
            for (LocationSource value : values) {
                if (value.getIntegerValue() == val) {
                    return value;
                }
            }
            return null;
        }

        public int getIntegerValue() {
            return intVal;
        }
    }

    public enum FrameEncoding {
        NV21(1),
        BGR3UC1(2),
        YUV420sp(5),
        YUV420_888(6);

        private int intVal;

        FrameEncoding(int value) {
            intVal = value;
        }

        public static FrameEncoding fromInteger(int val) {
            FrameEncoding[] values = FrameEncoding.values();
            for (FrameEncoding value : values) {
                if (value.getIntegerValue() == val) {
                    return value;
                }
            }
            return null;
        }

        public int getIntegerValue() {
            return intVal;
        }
    }

    public enum AuthenticationResult {
        Authentic(1),
        Counterfeit(2),
        ContradictingEvidence(3),
        Standard2DCode(4),
        UnsupportedLabel(5),
        Timeout(6);

        private int intVal;

        AuthenticationResult(int value) {
            intVal = value;
        }

        public static AuthenticationResult fromInteger(int val) {
            AuthenticationResult[] values = AuthenticationResult.values();
            for (AuthenticationResult value : values) {
                if (value.getIntegerValue() == val) {
                    return value;
                }
            }
            return null;
        }

        public int getIntegerValue() {
            return intVal;
        }
    }

    static {
        System.loadLibrary("avcore");

    }

    public static class Viewport {
        public double x;
        public double y;
        public double width;
        public double height;
    }

    public static class InitializationData {
        public String appVersion;
        public int appType;
        public int appEdition;
        public String userData;
        public double exposureI;
        public double exposureP;
        public double exposureD;
        public String deviceData;
        public String settings;
    }

    public static class CampaignConfiguration {
        public String resultViewUrl;
        public String campaignUrl;

        CampaignConfiguration(String resultViewUrl, String campaignUrl) {
            this.resultViewUrl = resultViewUrl;
            this.campaignUrl = campaignUrl;
        }
    }


    /**
     * Pointer to the native core object.
     */
    private long corePtr;

    /**
     * Pointer to the native delegate.
     */
    private long delegatePtr;

    /**
     * Creates the native core.
     *
     * @param initializationData Initialization Data as specified above
     * @param delegate           Delegate to be set for the Core. Will receive callbacks for specified {@link IDelegate}
     */
    public Core(InitializationData initializationData, IDelegate delegate, INetwork networkClient, ICamera camera) {
        nativeConstructor(initializationData, delegate, networkClient, camera);
    }

    @Override
    public native void finalize();

    /**
     * Starts the core's processing.
     */
    public native void start();

    public native void postFrame(
            FrameEncoding encoding,
            byte[] data,
            int width, int height,
            Viewport cropRect,
            boolean useLandscapeModeConfig);

    public native void postFrameBufferBased(
            FrameEncoding encoding,
            ByteBuffer data0, ByteBuffer data1, ByteBuffer data2,
            int width, int height,
            Viewport cropRect,
            boolean useLandscapeModeConfig);


    public native void runEvents();

    private native void nativeConstructor(InitializationData initializationData, IDelegate delegate, INetwork networkClient, ICamera camera);

    public native String getInstallId();


    public native String getSlid();


    public native String getSessionId();



    /**
     * Returns core's version number.
     *
     * @return Core's version number
     */
    public static native String getVersion();

    /**
     * Returns core's build information.
     *
     * @return Core's build information
     */
    public static native String getBuildInformation();

    /**
     * Returns the core's third party licenses.
     *
     * @return The core's third party licenses
     */
    public static native String getThirdPartyLicenses();

    /**
     * Returns the core's internal log for diagnostic purposes.
     *
     * @return Error log as string
     */
    public static native String getErrorLog();

    /**
     * Compresses the recordings in the recordings folder into a single package.
     *
     * @param recordingsDirectoryPath Path to the directory where recordings are stored.
     * @param outputFilePath          Path under which compressed file should be stored.
     */
    public static native void compressSequencePack(String recordingsDirectoryPath, String outputFilePath);

    /**
     * Returns the usability id.
     *
     * @return The usability id, or {@code null}
     */
    public native Long getUsabilityId();

    /**
     * Returns the most recent campaign configuration. The return value may be {@code null}.
     *
     * @return Most recent campaign configuration, or {@code null}.
     */
    public native CampaignConfiguration getCampaignConfiguration();

    /**
     * Returns a common incident configuration.
     *
     * @return String representing parameters of a common incident.
     */
    public native String getIncidentConfiguration();

    public AuthenticationResult getAuthenticationResult() {
        return AuthenticationResult.fromInteger(nativeGetAuthenticationResult());
    }

    /**
     * Returns the current authentication result as its integer value.
     *
     * @return Integer value of the current authentication result
     */
    private native int nativeGetAuthenticationResult();


    /**
     * Passes the location to the core.
     *
     * @param latitude  Latitude
     * @param longitude Longitude
     */
    public native void setLocation(float latitude, float longitude, LocationSource source);

    /**
     * Starts a telemetry event with given type.
     *
     * @param type The type of the telemetry event.
     */
    public native void telemetryStart(String type);

    /**
     * Stops the telemetry event with given type.
     *
     * @param type The type of the telemetry event.
     */
    public native void telemetryStop(String type);

    /**
     * Posts a telemetry event with given type.
     *
     * @param type The type of the telemetry event.
     */
    public native void telemetryEvent(String type);

    /**
     * Posts a telemetry event with given type and value.
     *
     * @param type  The type of the telemetry event.
     * @param value The value of the telemetry event.
     */
    public native void telemetryEventValue(String type, String value);

    /**
     * Configures the recording without server side recording.
     *
     * @param incidentLocation  Location of the incident
     * @param durationInMinutes Duration of the recording
     * @param tags              Tags for the recording
     */
    public void configureRecording(String incidentLocation, long durationInMinutes, String[] tags) {
        configureRecording(incidentLocation, durationInMinutes, tags, false);
    }

    public native void configureRecording(String incidentLocation, long durationInMinutes, String[] tags, boolean recordServerSide);

}
