/*
 * Exposes a native core to Java. Loading the class loads the TorroRenSDK library, and the
 * constructor builds native state from InitializationData and an ICoreDelegate. Frames, TCC
 * strings, participant events, results and PieceOfIntelligence objects are forwarded to native
 * methods. Only productName is answered in Java, and finalization calls release().
 */
package com.torroren.avcore;

import com.torroren.avas.dtos.ParticipantResult;
import com.torroren.avcore.dtos.FrameEncoding;
import com.torroren.avcore.dtos.InitializationData;
import com.torroren.avcore.dtos.Viewport;
import com.torroren.commons.dtos.PieceOfIntelligence;

/**
 * Wraps a native core. Every method except productName is implemented in the TorroRenSDK
 * library.
 */
public class Core {
    /**
     * Two long fields that no Java code in this class reads or writes, so only the native methods
     * can use them.
     */
    private long coreDelegatePtr;
    private long corePtr;

    /**
     * Runs before any native method of this class can be called; if the library cannot be found,
     * class initialization fails with UnsatisfiedLinkError.
     */
    static
    {
        System.loadLibrary("TorroRenSDK");
    }

    /**
     * All setup is done by nativeConstructor, which receives the delegate unchanged.
     */
    public Core(InitializationData initializationData, ICoreDelegate delegate)
    {
        nativeConstructor(initializationData, delegate);
    }

    private native void nativeConstructor(InitializationData initializationData, ICoreDelegate delegate);

    /**
     * @return The Core's product name.
     */
    public static String productName()
    {
        return "libavcore";
    }

    /**
     * @return The Core's version.
     */
    public static native String version();

    /**
     * @return The Core's git commit hash.
     */
    public static native String gitCommit();

    public native void step();

    public native void finalizeCore(String participantId);

    public native void participantLeft(String participantId);

    public native void participantIsolated();

    public native void release();

    public native void postFrame(
            FrameEncoding frameEncoding,
            byte[] frameData,
            int width,
            int height,
            Viewport viewport,
            String tcc
    );

    public native void updateTcc(String tcc);

    public native void participantResult(ParticipantResult result);

    public native void receivePoI(PieceOfIntelligence poi);

    // Destructor & finalize
    @Override
    public void finalize() throws Throwable {
        // When the garbage collector finalizes the object, release() runs first, and
        // super.finalize() still runs if release() throws.
        try
        {
            release();
        }
        finally
        {
            super.finalize();
        }
    }
}
