/*
 * Stand-in, not the product's code: Robolectric shadow of the native cloud client AvasClient (library
 * TorroRenSDK, which is not here). It talks to the stand-in cloud (AvasServer, on this machine, at the
 * setting torroren.server) and reports to its delegate on its own thread, as the library does:
 * a session start, the label data (result URL, campaign page) and participant result (auth result, an
 * error's code and message) for a code it is handed, the session's end,
 * and rejected keys and network failures as errors.
 */
package stubs.sdk;

import com.torroren.avas.AvasClient;
import com.torroren.avas.IAvasDelegate;
import com.torroren.avas.dtos.Configuration;
import com.torroren.avas.dtos.ErrorCode;
import com.torroren.avas.dtos.GeoLocation;
import com.torroren.avas.dtos.IncidentSection;
import com.torroren.avas.dtos.LabelData;
import com.torroren.avas.dtos.Limits;
import com.torroren.avas.dtos.ParticipantResult;
import com.torroren.avas.dtos.ResultUrl;
import com.torroren.avas.dtos.UrlUpdate;
import com.torroren.avcore.dtos.AuthenticationResult;
import com.torroren.commons.dtos.PieceOfIntelligence;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Implements(AvasClient.class)
public class ShadowAvasClient {
    private IAvasDelegate delegate;
    private Configuration configuration;
    private ExecutorService worker;
    private String sessionId;

    @Implementation
    protected static void __staticInitializer__() {
        AvasServer.install();
    }

    @Implementation
    protected static String version() {
        return StandInCore.VERSION;
    }

    @Implementation
    protected static String gitHash() {
        return StandInCore.GIT_HASH;
    }

    @Implementation
    protected static String defaultRootCA() {
        return "";
    }

    /** Endpoints relative to the stand-in cloud. */
    @Implementation
    protected static String[] defaultProdEndpoints() {
        return new String[]{"avas/"};
    }

    @Implementation
    protected static String[] defaultTestEndpoints() {
        return new String[]{"avas/test/"};
    }

    @Implementation
    protected void nativeConstructor(Configuration configuration, IAvasDelegate delegate) {
        this.configuration = configuration;
        this.delegate = delegate;
        this.worker = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "AvasClient");
            thread.setDaemon(true);
            return thread;
        });
    }

    @Implementation
    protected void start() {
        String apiKey = StandInCore.field(configuration, "apiKey");
        String installId = StandInCore.field(configuration, "installId");
        request("session", () -> new JSONObject().put("api_key", apiKey).put("install_id", installId == null ? JSONObject.NULL : installId), answer -> {
            sessionId = answer.getString("session_id");
            delegate.avasSessionStarted(sessionId, answer.getString("install_id"));
            delegate.avasLimits(new Limits(answer.getInt("max_fps")));
            delegate.avasTcc(answer.getString("tcc"));
        });
    }

    @Implementation
    protected void sendPoI(PieceOfIntelligence poi) {
        request("code", () -> new JSONObject().put("session_id", sessionId).put("code", new JSONObject(poi.json).getString("code")), answer -> {
            JSONArray sections = answer.optJSONArray("incident_sections");
            IncidentSection[] incidentSections = new IncidentSection[sections == null ? 0 : sections.length()];
            for (int i = 0; i < incidentSections.length; i++) incidentSections[i] = IncidentSection.valueOf(sections.getString(i));
            String authResult = answer.getString("auth_result");
            ResultUrl[] resultUrls = answer.has("result_url") ? new ResultUrl[]{new ResultUrl(
                    AuthenticationResult.valueOf(authResult).getIntegerValue(), answer.getString("result_url"))} : new ResultUrl[0];
            delegate.avasLabelData(new LabelData(answer.getLong("slid"), 1, resultUrls, answer.optString("campaign_url", null), incidentSections));
            delegate.avasParticipantResult(new ParticipantResult("server", new JSONObject().put("auth_result", authResult)
                    .putOpt("error_code", answer.opt("error_code")).putOpt("msg", answer.opt("msg")).toString()));
        });
    }

    @Implementation
    protected void sendParticipantResult(String jsonResult) {
        request("result", () -> new JSONObject().put("session_id", sessionId).put("result", new JSONObject(jsonResult)), answer ->
                delegate.avasSessionEnded(answer.getString("token").getBytes(StandardCharsets.US_ASCII), new UrlUpdate(null, null)));
    }

    @Implementation
    protected void sendGeoLocation(GeoLocation location) {
        request("location", () -> new JSONObject().put("session_id", sessionId).put("latitude", location.latitude)
                .put("longitude", location.longitude).put("source", location.source.name()), answer -> { });
    }

    @Implementation
    protected void sendTelemetry(String json) {
    }

    @Implementation
    protected void shutdown() {
        worker.shutdown();
    }

    @Implementation
    protected void release() {
    }

    private interface Body {
        JSONObject make() throws Exception;
    }

    private interface Answer {
        void handle(JSONObject answer) throws Exception;
    }

    /** Posts to the stand-in cloud on the client's thread; the answer, or the failure, goes to the delegate. */
    private void request(String path, Body body, Answer answer) {
        if (worker.isShutdown()) return;
        worker.execute(() -> {
            try {
                String[] endpoints = StandInCore.field(configuration, "endpoints");
                String server = System.getProperty("torroren.server");
                if (server == null) throw new IOException("no server");
                HttpURLConnection connection = (HttpURLConnection) new URL(new URL(server), endpoints[0] + path).openConnection();
                connection.setDoOutput(true);
                connection.setConnectTimeout(2000);
                connection.setReadTimeout(5000);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.make().toString().getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                InputStream stream = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String text = stream == null ? "" : new String(stream.readAllBytes(), StandardCharsets.UTF_8);
                if (status == 401) delegate.avasError(ErrorCode.SERVER_INVALID_API_KEY, "Invalid API key", null);
                else if (status >= 400) delegate.avasError(ErrorCode.SERVER_GENERIC, text, null);
                else answer.handle(new JSONObject(text));
            } catch (IOException e) {
                delegate.avasError(ErrorCode.CLIENT_NETWORK, String.valueOf(e.getMessage()), null);
            } catch (Exception e) {
                delegate.avasError(ErrorCode.CLIENT_PROTOCOL, String.valueOf(e), null);
            }
        });
    }
}
