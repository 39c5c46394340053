/*
 * Java face of a native core. It loads the native library, then hands setup data and three
 * callback interfaces (core, network, camera) to the native constructor. Most methods are native;
 * the few Java ones turn native integer codes into enums or supply a default argument. Nested
 * enums map Java constants to the integer codes used across the JNI boundary. Nested classes carry
 * setup data, viewport bounds and campaign addresses.
 */
package com.torroren.avcore.legacy;

import com.torroren.avcore.dtos.AuthenticationResult;

import java.nio.ByteBuffer;

public class CoreLegacy {

    static {
        // Shares the library name with CoreV7; once the library is loaded, a repeated load in the
        // same class loader does nothing.
        System.loadLibrary("avcore-wrapper");
    }

    /**
     * Java code here never touches these fields; they belong to the native side.
     */
    private long corePtr;
    private long delegatePtr;

    public CoreLegacy(InitializationData initData, ICoreDelegateLegacy coreDelegate, INetworkDelegateLegacy networkDelegate, ICoreCameraDelegateLegacy cameraDelegate) {
        nativeConstructor(initData, coreDelegate, networkDelegate, cameraDelegate);
    }

    @Override
    public native void finalize();

    private native void nativeConstructor(InitializationData initData, ICoreDelegateLegacy coreDelegate, INetworkDelegateLegacy networkDelegate, ICoreCameraDelegateLegacy cameraDelegate);

    public native void setLocation(float latitude, float longitude, LocationSource source);

    public native void start();

    public native void postFrame(FrameEncoding frameEncoding, byte[] yuvFrame, int width, int height, Viewport viewport, boolean mirror);
    /**
     * Like postFrame, but takes the three image planes as separate buffers instead of one byte
     * array.
     */
    public native void postFrameBufferBased(FrameEncoding frameEncoding, ByteBuffer planeY, ByteBuffer planeU, ByteBuffer planeV, int width, int height, Viewport viewport, boolean mirror);

    public native void configureRecording(String topic, long frameSkip, String[] forcingPois, boolean autoCommit);

    public native String getInstallId();
    public native String getSessionId();
    public native String getSlid();

    public static native String getThirdPartyLicenses();

    public native String getIncidentConfiguration();

    public static native String getVersion();

    public static native String getBuildInformation();

    public static native String getErrorLog();

    public native void telemetryStart(String name);
    public native void telemetryStop(String name);
    public native void telemetryEvent(String name);
    public native void telemetryEventValue(String name, String value);

    private native int nativeGetAuthenticationResult();

    /**
     * Converts the native integer through AuthenticationResult.fromInteger, so its result depends
     * on that mapping.
     */
    public AuthenticationResult getAuthenticationResult() {
        int result = nativeGetAuthenticationResult();
        return AuthenticationResult.fromInteger(result);
    }

    public native int nativeGetCodeRawType();

    /**
     * Returns null when the native code is not 0, 1 or 2; for example, 3 yields null.
     */
    public CodeRawType getCodeRawType() {
        int code = nativeGetCodeRawType();

        return CodeRawType.fromInteger(code);
    }

    public native byte[] getCodeRawData();

    public native CampaignConfiguration getCampaignConfiguration();

    public static native void compressSequencePack(String inputPackFileName, String outputPackFileName);

    /**
     * Same as the four-argument form with autoCommit set to false.
     */
    public void configureRecording(String topic, long frameSkip, String[] forcingPois) {
        configureRecording(topic, frameSkip, forcingPois, false);
    }

    /**
     * Codes are not contiguous (1, 2, 5, 6). getIntegerValue sends them to native code, and
     * fromInteger maps them back.
     */
    public enum FrameEncoding {
        NV21(1),
        BGR3UC1(2),
        YUV420sp(5),
        YUV420_888(6);
        private int intVal;

        FrameEncoding(int val) {
            this.intVal = val;
        }

        /**
         * Linear scan over the constants; an unmatched value such as 3 returns null, not an
         * exception.
         */
        public static FrameEncoding fromInteger(int value) {
            FrameEncoding[] values = FrameEncoding.values();
            for (FrameEncoding e : values) {
                if (e.getIntegerValue() == value) {
                    return e;
                }
            }
            return null;
        }

        public int getIntegerValue() { return intVal; }
    }

    /**
     * Network is 3 and Undefined is 99; fromInteger returns null for any other value, such as 2.
     */
    public enum LocationSource {
        GPS(1),
        Network(3),
        Fused(4),
        Undefined(99);

        private int intVal;

        LocationSource(int val) {
            intVal = val;
        }

        public static LocationSource fromInteger(int value) {
            LocationSource[] values = LocationSource.values();
            for (LocationSource e : values) {
                if (e.getIntegerValue() == value) {
                    return e;
                }
            }
            return null;
        }

        public int getIntegerValue() {
            return intVal;
        }
    }

    public enum CodeRawType {
        Undefined(0),
        QR(1),
        DM(2);

        private int value;

        CodeRawType(int value) { this.value = value; }

        public static CodeRawType fromInteger(int i) {
            for (CodeRawType e : values()) {
                if (e.getIntegerValue() == i) {
                    return e;
                }
            }
            return null;
        }

        public int getIntegerValue() { return value; }
    }

    /**
     * Plain holder handed to the native constructor; fields left unset stay null or zero.
     */
    public static class InitializationData {
        public String apiKey;
        public String deviceData;
        public double exposureP;
        public double exposureI;
        public double exposureD;
        public String settings;
        public String appVersion;
        public String userData;
        public int appType;
    }

    public static class Viewport {
        public double x;
        public double y;
        public double width;
        public double height;
    }

    /**
     * The constructor is package-private, so code outside this package cannot create one directly.
     */
    public static class CampaignConfiguration {
        public String resultViewUrl;
        public String campaignUrl;

        CampaignConfiguration(String resultViewUrl, String campaignUrl) {
            this.resultViewUrl = resultViewUrl;
            this.campaignUrl = campaignUrl;
        }
    }
}
