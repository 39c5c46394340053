/*
 * Java front end to the TorroRenSDK native library. Loading the class loads that library, and the
 * constructor hands the configuration and delegate to native code. Every public method except
 * finalize is implemented natively.
 */
package com.torroren.avas;

import com.torroren.avas.dtos.Configuration;
import com.torroren.avas.dtos.GeoLocation;
import com.torroren.commons.dtos.PieceOfIntelligence;

/**
 * The main client class for the AVAS API
 */
public class AvasClient {
    static {
        System.loadLibrary("TorroRenSDK");
    }

    public AvasClient(Configuration configuration, IAvasDelegate delegate) {
        nativeConstructor(configuration, delegate);
    }

    @Override
    public void finalize() throws Throwable {
        // Exceptions from release are printed rather than thrown, and super.finalize runs in every
        // case.
        try {
            release();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.finalize();
        }
    }

    public native static String version();

    public native static String gitHash();

    public native static String defaultRootCA();

    public native static String[] defaultTestEndpoints();

    public native static String[] defaultProdEndpoints();

    public native void start();

    public native void shutdown();

    public native void release();

    public native void sendPoI(PieceOfIntelligence poi);

    public native void sendTelemetry(String json);

    public native void sendGeoLocation(GeoLocation location);

    public native void sendParticipantResult(String jsonResult);

    // private part

    private native void nativeConstructor(Configuration configuration, IAvasDelegate delegate);

    /**
     * No Java code here reads or writes these two fields.
     */
    private long avasPtr, avasDelegatePtr;
}
