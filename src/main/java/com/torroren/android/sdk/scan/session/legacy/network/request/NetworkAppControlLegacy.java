/*
 * Routes each core network request over an encrypted UDP transport or HTTPS over TCP, and sends
 * every answer back to the core. sendNetworkRequest registers the request under a fresh
 * idempotency key in requestMetaDataMap, a map shared with both transports. Small requests to
 * hosts whose UDP is not flagged broken go out by UDP, with a TCP copy scheduled shortly after;
 * other requests go by TCP only. The first transport to answer removes the key in requestCallback,
 * reaches the core and sets the host's UDP-broken flag, and later answers are dropped. init must
 * run before any request, since it creates udpBrokenMap and wires the transports.
 */
package com.torroren.android.sdk.scan.session.legacy.network.request;

import android.content.Context;

import com.torroren.android.internal.util.logging.SdkLogger;
import com.torroren.android.sdk.commons.Random;
import com.torroren.android.sdk.integration.configs.AvSecurityPolicy;
import com.torroren.android.sdk.scan.session.telemetry.TelemetryEvent;
import com.torroren.android.sdk.scan.session.legacy.CoreDelegateLegacy;
import com.torroren.android.sdk.scan.session.legacy.CoreLegacy;
import com.torroren.android.sdk.scan.session.legacy.network.INetworkAppControl;
import com.torroren.avcore.legacy.INetworkDelegateLegacy;
import com.torroren.avcore.legacy.NetworkControlLegacy;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class NetworkAppControlLegacy implements INetworkDelegateLegacy, INetworkAppControl {

    /**
     * Tags the transport that delivered a response, for telemetry and for setting the host's
     * UDP-broken flag.
     */
    public enum RequestType {
        UDP,
        TCP
    }

    /**
     * Metadata needed to decide if UDP is an option for this host and to reconstruct request for timeout handling
     */
    public static class RequestMetaData {
        /**
         * handler is the core's request handle, passed back unchanged in networkRequestDone and
         * networkRequestFailed.
         */
        public long handler;
        public URL requestUrl;
        public byte[] requestData;
        public String idempotencyKey;
        /**
         * Fixed at creation from the size check; only requests with it set update the host's
         * UDP-broken flag.
         */
        public boolean suitableForUDP;

        public RequestMetaData(long handler, URL requestUrl, byte[] requestData, String idempotencyKey, boolean suitableForUDP) {
            this.handler = handler;
            this.idempotencyKey = idempotencyKey;
            this.requestUrl = requestUrl;
            this.requestData = requestData;
            this.suitableForUDP = suitableForUDP;
        }
    }

    @Bean public CoreDelegateLegacy coreDelegate;
    @Bean protected CoreLegacy coreControlLegacy;
    @Bean protected HttpsTcpRequest httpsTcpRequest;
    @Bean protected UdpRequest udpRequest;

    /**
     * Handed to both transports in init: a present key means the request is still pending. Removal
     * marks it answered, which ends the UDP retry loop and cancels the delayed TCP attempt.
     */
    protected ConcurrentHashMap<String, RequestMetaData> requestMetaDataMap = new ConcurrentHashMap<>();
    /**
     * Maps host name to a flag; true means TCP answered the last UDP-eligible request to that host
     * first, so later requests skip UDP. It is recreated in init, so flags reset on each init.
     */
    protected ConcurrentHashMap<String, Boolean> udpBrokenMap;

    static int REQUEST_CONNECT_TIMEOUT = 10000;
    static int REQUEST_READ_TIMEOUT = 30000;
    static int REQUEST_WRITE_TIMEOUT = 10000;

    /**
     * Set in init; any value other than None keeps every request on TCP.
     */
    private AvSecurityPolicy.TransportProtocolRequirement transportProtocolRequirement;

    /**
     * Example: a 32-byte key, a 60-byte URL and a 1300-byte payload total 1392, which is under
     * 1400, so UDP is allowed; 8 more payload bytes would make the request TCP only.
     */
    private boolean isSuitableForUDP(String idempotencyKey, URL requestUrl, byte[] hexPayload) {
        // requests below 1400 bytes in total may be sent via UDP
        return idempotencyKey.getBytes().length + requestUrl.toString().getBytes().length + hexPayload.length < 1400;
    }

    private boolean isUdpBrokenForHostname(String host) {
        boolean udpBroken;
        synchronized (udpBrokenMap) {
            Boolean udpBrokenObj = udpBrokenMap.get(host);
            // A host with no entry counts as not broken.
            udpBroken = udpBrokenObj != null && udpBrokenObj;
        }
        return udpBroken;
    }
    private void updateUdpBrokenIfNotAvailable(String host, boolean tcpSuccess) {
        synchronized (udpBrokenMap) {
            // Stores whether TCP won the race: a TCP answer marks UDP broken for the host, and a
            // UDP answer clears the flag.
            udpBrokenMap.put(host, tcpSuccess);
        }
    }

    /**
     * Claims the answer for a request: returns true only for the first response whose key is still
     * registered. Removing the key makes a later answer from the other transport return false.
     */
    protected boolean handleResponseConnection(RequestType requestType, RequestMetaData requestMetaData) {
        if (!requestMetaDataMap.containsKey(requestMetaData.idempotencyKey)) {
            SdkLogger.debug("AV-SDK, NetworkAppDelegate: Dropping packet for unkown request; probably a duplicate");
            return false;
        }
        requestMetaDataMap.remove(requestMetaData.idempotencyKey);
        if (requestMetaData.suitableForUDP) {
            updateUdpBrokenIfNotAvailable(requestMetaData.requestUrl.getHost(), requestType==RequestType.TCP);
        }
        return true;
    }

    /**
     * One callback instance is shared by both transports, so both go through the same
     * first-answer-wins check.
     */
    RequestCallback requestCallback = new RequestCallback() {
        @Override
        public void done(RequestType requestType, byte[] responseData, RequestMetaData requestMetaData) {
            // Locking the metadata object makes the check, the removal and the core notification
            // one step per request, so simultaneous UDP and TCP answers cannot both reach the
            // core.
            synchronized (requestMetaData) {
                if (!handleResponseConnection(requestType, requestMetaData)) {
                    return;
                }
                // Records which transport won, together with the request URL.
                CoreLegacy.telemetryValue(TelemetryEvent.A_NETWORK_USED_PROTO.toString(), requestType + "," + requestMetaData.requestUrl.toString());
                coreControlLegacy.networkRequestDone(requestMetaData.handler, responseData);
            }
        }

        @Override
        public void failed(RequestType requestType, NetworkControlLegacy.NetworkErrorCode errorCode, int statusCode, RequestMetaData requestMetaData) {
            synchronized (requestMetaData) {
                if (!handleResponseConnection(requestType, requestMetaData)) {
                    return;
                }
                coreControlLegacy.networkRequestFailed(requestMetaData.handler, errorCode, statusCode);
            }
        }

        @Override
        public void certificateOutOfDate() {
            // A certificate problem reported by a transport makes the flow controller show the
            // update-required screen.
            coreDelegate.getFlowController().showUpdateRequired();
        }
    };

    /**
     * Runs 500 ms later on a background thread through the subclass override. If an answer has
     * already removed the key, no TCP request is made. UDP keeps retrying for up to 2 s, so both
     * transports may be in flight at once.
     */
    @Background(delay = 500)
    public void httpsTcpRequestDelayed(Context context, RequestMetaData requestMetaData) throws Exception {
        if (requestMetaDataMap.containsKey(requestMetaData.idempotencyKey)) {
            httpsTcpRequest.processRequest(context, requestMetaData);
        }
    }

    //
    // core functions for network delegate protocol
    //

    /*
     * Sets up the TCP transport and, if no transport protocol is required, the UDP transport
     */
    @Override
    public void init(String avasUdpPublicKey, AvSecurityPolicy.TransportProtocolRequirement transportProtocolRequirement) {
        this.transportProtocolRequirement = transportProtocolRequirement;

        udpBrokenMap = new ConcurrentHashMap<>();

        // TCP is always set up, with a null key.
        httpsTcpRequest.init(requestCallback, requestMetaDataMap, null);

        // UDP is initialised only when no transport is required; sendNetworkRequest checks the
        // same requirement, so an uninitialised UDP transport is not used.
        if (transportProtocolRequirement == AvSecurityPolicy.TransportProtocolRequirement.TransportProtocolRequirementNone) {
            if (avasUdpPublicKey == null) {
                // Built-in default server key, used when none is configured.
                avasUdpPublicKey = "6950deef50787f48f82365ab36cb715e2d1da77061bda2def2ce1514678acd50";
            }
            udpRequest.init(requestCallback, requestMetaDataMap, avasUdpPublicKey);
        }
    }

    @Override
    public void sendNetworkRequest(long handler, String url, byte[] hexPayload) throws Exception {
        try {
            URL requestUrl = new URL(url);
            String idempotencyKey = Random.generateIdempotencyKey();
            boolean shouldBeSentViaUDP = isSuitableForUDP(idempotencyKey, requestUrl, hexPayload);
            RequestMetaData requestMetaData = new RequestMetaData(handler, requestUrl, hexPayload, idempotencyKey, shouldBeSentViaUDP);
            // The request is registered before dispatch so the transports' pending checks and the
            // callbacks can find it.
            requestMetaDataMap.put(idempotencyKey, requestMetaData);

            if (requestMetaData.suitableForUDP
                    && !isUdpBrokenForHostname(requestUrl.getHost())
                    && transportProtocolRequirement == AvSecurityPolicy.TransportProtocolRequirement.TransportProtocolRequirementNone
            ) {
                udpRequest.processRequest(coreControlLegacy.getContext(), requestMetaData);
                // falls back to TCP if the request is still pending after the delay
                httpsTcpRequestDelayed(coreControlLegacy.getContext(), requestMetaData);
            } else {
                // TCP only: the request is too large, UDP is flagged broken for the host, or a
                // transport requirement is set.
                httpsTcpRequest.processRequest(coreControlLegacy.getContext(), requestMetaData);
            }
        } catch (MalformedURLException e) {
            SdkLogger.error("HttpsTcpRequest, URL exception ", e);
            CoreLegacy.telemetryEvent("HttpsTcpRequest, client setup failed");
        }
    }

    @Override
    public void stop() {
        // Stops both transports; the UDP stop closes its socket.
        httpsTcpRequest.stop();
        udpRequest.stop();
    }
}
