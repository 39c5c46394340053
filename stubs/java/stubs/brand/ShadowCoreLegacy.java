/*
 * Stand-in, not the product's code: the legacy native core (library avcore-wrapper, which is not
 * here) as Robolectric shadows of its JNI classes. Its session runs through the network delegate
 * against the legacy session server (the stand-in in LegacySessionServer): a start request opens
 * the session; a QR code read in a posted frame (ZXing, as the TorroRenSDK stand-in reads them) is
 * sent to be authenticated, and the answer ends the scan; a request that fails is a network error.
 * A recording configured with a folder writes each frame posted (its width, height and bytes) to
 * the sequence pack sequence.spk there, until a recording without a folder ends it. A sequence
 * pack is compressed with GZIP.
 */
package stubs.brand;

import com.torroren.avcore.dtos.AuthenticationResult;
import com.torroren.avcore.legacy.CoreLegacy;
import com.torroren.avcore.legacy.ICoreCameraDelegateLegacy;
import com.torroren.avcore.legacy.ICoreDelegateLegacy;
import com.torroren.avcore.legacy.INetworkDelegateLegacy;
import com.torroren.avcore.legacy.NetworkControlLegacy;
import com.torroren.avcore.legacy.dtos.StateLegacy;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPOutputStream;

import stubs.sdk.ShadowCore;

@Implements(CoreLegacy.class)
public class ShadowCoreLegacy {
    private static final AtomicLong REQUESTS = new AtomicLong();
    static final Map<Long, ShadowCoreLegacy> PENDING = new ConcurrentHashMap<>();

    private ICoreDelegateLegacy delegate;
    private INetworkDelegateLegacy network;
    private String apiKey;
    private String endpoint;
    private String installId = "";
    private String sessionId = "";
    private String slid = "";
    private String code;
    private AuthenticationResult result = AuthenticationResult.OTHER;
    private String resultViewUrl = "";
    private String campaignUrl = "";
    private volatile boolean waiting;
    private volatile boolean open;
    private volatile String recordingFolder;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void nativeConstructor(CoreLegacy.InitializationData data, ICoreDelegateLegacy coreDelegate, INetworkDelegateLegacy networkDelegate, ICoreCameraDelegateLegacy cameraDelegate) {
        delegate = coreDelegate;
        network = networkDelegate;
        apiKey = data.apiKey;
        try {
            JSONObject settings = new JSONObject(data.settings);
            endpoint = settings.getJSONArray("endpoints").getString(0);
            installId = settings.optString("install_id");
        } catch (JSONException e) {
            throw new IllegalArgumentException(data.settings, e);
        }
    }

    @Implementation
    protected void start() {
        delegate.stateChanged(StateLegacy.Initializing, false);
        send(request("start", "api_key", apiKey, "install_id", installId));
    }

    @Implementation
    protected void postFrame(CoreLegacy.FrameEncoding encoding, byte[] frame, int width, int height, CoreLegacy.Viewport viewport, boolean mirror) {
        record(frame, width, height);
        if (!open || waiting || code != null) return;
        String read = ShadowCore.read(frame, width, height);
        if (read == null) return;
        code = read;
        slid = Long.toString(read.hashCode() & 0xffffffffL, 36).toUpperCase();
        delegate.labelDetected();
        delegate.stateChanged(StateLegacy.Authenticating, false);
        send(request("code", "session_id", sessionId, "code", read));
    }

    @Implementation
    protected void configureRecording(String topic, long frameSkip, String[] forcingPois, boolean autoCommit) {
        recordingFolder = topic;
    }

    private synchronized void record(byte[] frame, int width, int height) {
        if (recordingFolder == null) return;
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(recordingFolder, "sequence.spk"), true))) {
            out.writeInt(width);
            out.writeInt(height);
            out.write(frame);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject request(String operation, String... fields) {
        try {
            JSONObject request = new JSONObject().put("op", operation);
            for (int i = 0; i < fields.length; i += 2) request.put(fields[i], fields[i + 1]);
            return request;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(JSONObject body) {
        long request = REQUESTS.incrementAndGet();
        PENDING.put(request, this);
        waiting = true;
        delegate.networkBusyStateChanged(true);
        try {
            network.sendNetworkRequest(request, endpoint, body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            PENDING.remove(request);
            failed();
        }
    }

    /** The server's answer to the pending request. */
    void answered(byte[] data) {
        waiting = false;
        delegate.networkBusyStateChanged(false);
        try {
            JSONObject answer = new JSONObject(new String(data, StandardCharsets.UTF_8));
            if (!open) {
                sessionId = answer.getString("session_id");
                installId = answer.getString("install_id");
                open = true;
                delegate.stateChanged(StateLegacy.FindingLabel, false);
            } else {
                result = AuthenticationResult.valueOf(answer.getString("result"));
                resultViewUrl = answer.getString("result_view_url");
                campaignUrl = answer.optString("campaign_url", null);
                delegate.stateChanged(StateLegacy.AuthenticationCompleted, false);
            }
        } catch (JSONException e) {
            failed();
        }
    }

    void failed() {
        waiting = false;
        delegate.networkBusyStateChanged(false);
        delegate.stateChanged(StateLegacy.NetworkError, false);
    }

    @Implementation
    protected void finalize() {
        open = false;
    }

    @Implementation
    protected String getInstallId() {
        return installId;
    }

    @Implementation
    protected String getSessionId() {
        return sessionId;
    }

    @Implementation
    protected String getSlid() {
        return slid;
    }

    @Implementation
    protected int nativeGetAuthenticationResult() {
        return result.getIntegerValue();
    }

    @Implementation
    protected int nativeGetCodeRawType() {
        return code == null ? CoreLegacy.CodeRawType.Undefined.getIntegerValue() : CoreLegacy.CodeRawType.QR.getIntegerValue();
    }

    @Implementation
    protected byte[] getCodeRawData() {
        return code == null ? new byte[0] : code.getBytes(StandardCharsets.UTF_8);
    }

    @Implementation
    protected CoreLegacy.CampaignConfiguration getCampaignConfiguration() {
        return ReflectionHelpers.callConstructor(CoreLegacy.CampaignConfiguration.class,
                ReflectionHelpers.ClassParameter.from(String.class, resultViewUrl), ReflectionHelpers.ClassParameter.from(String.class, campaignUrl));
    }

    /** The incident report asks for name and e-mail. */
    @Implementation
    protected String getIncidentConfiguration() {
        return "{\"incident\":[4,3]}";
    }

    @Implementation
    protected void setLocation(float latitude, float longitude, CoreLegacy.LocationSource source) {
    }

    @Implementation
    protected void telemetryEvent(String name) {
    }

    @Implementation
    protected void telemetryEventValue(String name, String value) {
    }

    @Implementation
    protected static String getThirdPartyLicenses() {
        return "ZXing (Apache License 2.0)";
    }

    @Implementation
    protected static String getErrorLog() {
        return "";
    }

    @Implementation
    protected static void compressSequencePack(String inputPackFileName, String outputPackFileName) throws IOException {
        try (InputStream in = new FileInputStream(inputPackFileName); OutputStream out = new GZIPOutputStream(new FileOutputStream(outputPackFileName))) {
            in.transferTo(out);
        }
    }

    /** The answers of the legacy session server, handed to the core that asked. */
    @Implements(NetworkControlLegacy.class)
    public static class ShadowNetworkControlLegacy {
        @Implementation
        protected static void done(long requestPtr, byte[] responseData) {
            ShadowCoreLegacy core = PENDING.remove(requestPtr);
            if (core != null) core.answered(responseData);
        }

        @Implementation
        protected static void failed(long requestPtr, NetworkControlLegacy.NetworkErrorCode code, int httpStatus) {
            ShadowCoreLegacy core = PENDING.remove(requestPtr);
            if (core != null) core.failed();
        }
    }
}
