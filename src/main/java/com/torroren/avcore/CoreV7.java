/*
 * Thin JNI wrapper around a native core. Loading the class loads the native library. The
 * constructor passes the init data and a delegate to native code. Every other method except
 * productName forwards straight to native code.
 */
package com.torroren.avcore;

import com.torroren.avas.dtos.ParticipantResult;
import com.torroren.avcore.dtos.FrameEncoding;
import com.torroren.avcore.dtos.InitializationData;
import com.torroren.avcore.dtos.Viewport;
import com.torroren.commons.dtos.PieceOfIntelligence;

public class CoreV7 {

    static {
        // Runs once when the class initializes, before any native method can be called; if the
        // library is missing, an UnsatisfiedLinkError is thrown here.
        System.loadLibrary("avcore-wrapper");
    }

    /**
     * No Java code here reads or writes these fields; they are left to the native side.
     */
    private long coreV7Ptr;
    private long coreDelegatePtr;

    public CoreV7(InitializationData initData, ICoreDelegate coreDelegate) {
        nativeConstructor(initData, coreDelegate);
    }

    /**
     * Finalization is native, so cleanup runs in native code when the garbage collector finalizes
     * the object.
     */
    @Override
    public native void finalize();

    private native void nativeConstructor(InitializationData initData, ICoreDelegate coreDelegate);

    public native void step();

    public native void receivePoI(PieceOfIntelligence piece);

    public native void postFrame(FrameEncoding encoding, byte[] frame, int width, int height, Viewport viewport, String rotationAngle);

    public native void updateTcc(String tcc);

    public native void participantLeft(String sender);

    public native void participantIsolated();

    public native void participantResult(ParticipantResult result);

    public static native String version();

    public static native String gitCommit();

    public static String productName() { return "libavcore"; }

    public static native String thirdPartyLicenses();
}
