/*
 * Stand-in, not the product's code: Robolectric shadow of the native scanning core Core (library
 * TorroRenSDK, which is not here). It asks for frames, switches the torch by a posted frame's
 * brightness, reads a QR code in the frame with ZXing, reports the label and the code to the host
 * and hands the code to the cloud client as a piece of intelligence; the participant result that the client relays back goes to the host. No optical
 * authentication is done.
 */
package stubs.sdk;

import android.util.Base64;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torroren.avas.dtos.ParticipantResult;
import com.torroren.avcore.Core;
import com.torroren.avcore.ICoreDelegate;
import com.torroren.avcore.dtos.FrameEncoding;
import com.torroren.avcore.dtos.HostCall;
import com.torroren.avcore.dtos.InitializationData;
import com.torroren.avcore.dtos.Viewport;
import com.torroren.commons.dtos.PieceOfIntelligence;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;

@Implements(Core.class)
public class ShadowCore {
    private ICoreDelegate delegate;
    private String tcc;
    private boolean awaitingFrame;
    private boolean done;
    private Boolean torch;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static String version() {
        return StandInCore.VERSION;
    }

    @Implementation
    protected static String gitCommit() {
        return StandInCore.GIT_HASH;
    }

    @Implementation
    protected void nativeConstructor(InitializationData initializationData, ICoreDelegate delegate) {
        this.delegate = delegate;
    }

    @Implementation
    protected void updateTcc(String tcc) {
        // the host counts the first TCC as a wanted frame
        if (this.tcc == null) awaitingFrame = true;
        this.tcc = tcc;
    }

    /** The main step: without a frame since the last one, another is wanted. */
    @Implementation
    protected void step() {
        if (tcc != null && !done && !awaitingFrame) {
            awaitingFrame = true;
            call("frame_wanted", "null");
        }
    }

    @Implementation
    protected void postFrame(FrameEncoding encoding, byte[] frame, int width, int height, Viewport viewport, String captureInfo) {
        awaitingFrame = false;
        if (tcc == null || done) return;
        // the torch goes on for a dark picture and off for a bright one
        double light = brightness(frame, width * height);
        Boolean wanted = light < 0.25 ? Boolean.TRUE : light > 0.75 ? Boolean.FALSE : torch;
        if (wanted != null && !wanted.equals(torch)) {
            torch = wanted;
            call("torch_switch", "{\"target_state\":" + wanted + "}");
        }
        String code = read(frame, width, height);
        if (code == null && width != height) code = read(frame, height, width);
        call("frame_processed", "null");
        if (code == null) return;
        done = true;
        try {
            call("label_detected", new JSONObject().put("timestamp", System.currentTimeMillis()).put("processable", true)
                    .put("distance_rating", "OK").put("exposure_control", new JSONObject()
                            .put("set_point", 0.5).put("process_value", brightness(frame, width * height))).toString());
            String text = Base64.encodeToString(code.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            call("code_content", new JSONObject().put("raw_code_type", "QR").put("raw_text", text)
                    .put("av_container_type", "Plain").put("status", "Valid").toString());
            delegate.corePoiPublished(new PieceOfIntelligence(new JSONObject().put("code", text).toString(), null));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void participantResult(ParticipantResult result) {
        call("participant_result", StandInCore.field(result, "jsonResult"));
    }

    @Implementation
    protected void receivePoI(PieceOfIntelligence poi) {
    }

    @Implementation
    protected void participantLeft(String participantId) {
        done = true;
    }

    @Implementation
    protected void participantIsolated() {
        done = true;
    }

    @Implementation
    protected void finalizeCore(String participantId) {
        done = true;
    }

    @Implementation
    protected void release() {
        done = true;
    }

    private void call(String name, String arguments) {
        try {
            delegate.coreHostCall(new HostCall(name, arguments));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String read(byte[] frame, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private static double brightness(byte[] frame, int pixels) {
        long sum = 0;
        for (int i = 0; i < pixels; i++) sum += frame[i] & 0xFF;
        return sum / (255.0 * pixels);
    }
}
