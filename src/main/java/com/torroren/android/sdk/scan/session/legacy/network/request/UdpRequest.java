/*
 * Sends requests as encrypted UDP datagrams to port 24949 and matches the encrypted replies to
 * pending requests. init stores the shared pending map and the callback, decodes the server public
 * key, opens one socket with a receiver thread, and creates a key pair and SecretBox.
 * processRequest builds a NUL-separated plaintext, seals it and resends it every 100 ms, up to 20
 * times, while the request is still pending. The receiver thread stores per-address cookies from
 * replies and decrypts them, passing 2xx answers to done and other answers to failed. The callback
 * then removes the key, which ends the retry loop.
 */
package com.torroren.android.sdk.scan.session.legacy.network.request;

import android.content.Context;

import com.torroren.android.internal.util.logging.SdkLogger;
import com.torroren.android.sdk.scan.session.legacy.CoreLegacy;
import com.torroren.android.sdk.scan.session.legacy.network.request.X25519.Keys;
import com.torroren.android.sdk.scan.session.legacy.network.request.X25519.SecretBox;
import com.torroren.avcore.legacy.NetworkControlLegacy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class UdpRequest implements INetworkRequest {

    /**
     * Static and set from hex in each init; written into every outgoing packet and used for the
     * SecretBox.
     */
    private static byte[] AVAS_PUBLIC_KEY;

    /**
     * Version 1 appears in all four magic strings: AVAS_1, AENC_1, AERE_1 and AVRE_1.
     */
    private static int AVAS_UDP_VERION = 1;
    private static int REQUEST_TIMEOUT_INTERVAL = 100;  // 100ms
    private static int REQUEST_MAX_ATTEMPTS = 20;       // 20x100ms == 2sec
    private static int UDP_PORT = 24949;
    /**
     * Cookie size in bytes, both in replies and at the placeholder in outgoing packets.
     */
    private static int COOKIE_LEN = 4;

    private RequestCallback requestCallback;
    private ConcurrentHashMap<String, NetworkAppControlLegacy.RequestMetaData> requestMetaDataMap;

    /**
     * "AENC_1" is 6 bytes, which puts the cookie at offset 7, after the separator byte.
     */
    private byte[] kAvasEncMagic = ("AENC_"+AVAS_UDP_VERION).getBytes();
    /**
     * Keyed by the IP text from getHostAddress on both receive and send, so a cookie learned from
     * replies is placed into later packets to that address.
     */
    private ConcurrentHashMap<String, byte[]> cockiesHashMap = new ConcurrentHashMap<>();

    private DatagramSocket datagramSocket;

    private byte[] publicKey;
    private SecretBox secretBox;

    Thread socketReceiverThread;
    Runnable socketReceiverRun = new Runnable() {
        @Override
        public void run() {
            // stay never changes, so the loop ends only when receive throws, such as the
            // SocketException after stop closes the socket.
            boolean stay = true;
            try {
                while (stay) {
                    // A new 64 KiB buffer is allocated per datagram; the datagram length is passed
                    // separately because the tail of the buffer is unused.
                    byte[] buffer = new byte[65536];
                    DatagramPacket datagramPacket = new DatagramPacket(buffer, buffer.length);
                    datagramSocket.receive(datagramPacket);
                    byte[] decryptedResponse = processCookieAndDecryptPacket(buffer, datagramPacket.getLength(), datagramPacket.getAddress().getHostAddress());
                    if (decryptedResponse == null) {
                        SdkLogger.info("UdpRequest, processRequest: Dropping incoming packet (rejected by processCookieAndDecryptPacket)");
                        continue;
                    }
                    try {
                        handleDecryptedResponse(decryptedResponse);
                    } catch (RuntimeException e) {
                        SdkLogger.error("UdpRequest, handleDecryptedResponse - problem ", e);
                    }
                }
            } catch (SocketException e) {
                SdkLogger.warn("UdpRequest, datagramSocket.receive - socket Exception ", e);
            } catch (Exception e) {
                SdkLogger.error("UdpRequest, datagramSocket.receive - problem ", e);
            }
        }
    };

    /**
     * Each pair of hex digits becomes one byte, so "0aff" gives {0x0a, 0xff}. An odd length makes
     * charAt(i+1) throw.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    // tries to obtain a cookie and decrypts the packet, returns null if the packet could not be decrypted
    private byte[] processCookieAndDecryptPacket(byte[] datagramPacketData, int length, String hostname) {
        // Reply layout: "AERE_1", one byte, a 4-byte cookie, a 24-byte nonce, then the ciphertext.
        byte[] avareMagic = ("AERE_"+AVAS_UDP_VERION).getBytes();
        // 6 + 1 + 4 = 11 bytes, which is a header with its cookie and no ciphertext.
        int expectedMinLen = avareMagic.length+1+COOKIE_LEN;

        if (length < expectedMinLen) {
            SdkLogger.info("UdpRequest, decryptPacket: Truncated packet (way too short)");
            return null;
        }

        if (!Arrays.equals(avareMagic, Arrays.copyOfRange(datagramPacketData, 0, avareMagic.length))) {
            SdkLogger.info("UdpRequest, decryptPacket: Magic value mismatch");
            return null;
        }

        // The cookie is stored before decryption, so even a rejection reply updates the cookie
        // that the next retry sends.
        byte[] cookie = Arrays.copyOfRange(datagramPacketData, avareMagic.length+1, avareMagic.length+1+ COOKIE_LEN);
        byte[] existingCookie = cockiesHashMap.get(hostname);
        if (existingCookie == null || !Arrays.equals(cookie, existingCookie)) {
            cockiesHashMap.put(hostname, cookie);
        }

        // a packet holding only the cookie means the server rejected ours
        if (length == expectedMinLen) {
            SdkLogger.info("AVCoreNetworkTransportUDP, decryptPacket: Server rejected packet (cookie mismatch)");
            return null;
        }

        // The 24-byte nonce and at least one MAC must follow the 11-byte header.
        if (length < expectedMinLen + 24 + SecretBox.getMacSize()) {
            SdkLogger.info("AVCoreNetworkTransportUDP, decryptPacket: Truncated packet (cookie, but truncated cipher text)");
            return null;
        }

        byte[] nonce = Arrays.copyOfRange(datagramPacketData, avareMagic.length+1+ COOKIE_LEN, avareMagic.length+1+ COOKIE_LEN +24);
        byte[] cipherText = Arrays.copyOfRange(datagramPacketData, avareMagic.length+1+ COOKIE_LEN +24, length);

        // open returns null when the ciphertext fails authentication under this key pair.
        byte[] plainText = secretBox.open(nonce, cipherText);
        if (plainText == null) {
            SdkLogger.info("UdpRequest, decryptPacket: Message corrupted");
            return null;
        }

        return plainText;
    }

    //
    // init open socket etc.
    //

    private void setupCrypto() {
        // A new client key pair is made on each init; encryptPacket writes the public half into
        // every packet.
        byte[] privateKey = Keys.generatePrivateKey();
        publicKey = Keys.generatePublicKey(privateKey);
        secretBox = new SecretBox(AVAS_PUBLIC_KEY, privateKey);
    }
    private void setupSocket() {
        try {
            // A socket and receiver thread are created only while none exists; stop sets the
            // socket to null, so the next init opens a new one.
            if (datagramSocket == null) {
                datagramSocket = new DatagramSocket();
                socketReceiverThread = new Thread(socketReceiverRun) {
                    @Override
                    public void interrupt() {
                        super.interrupt();

                    }
                };
                socketReceiverThread.start();
            }
        } catch (SocketException telemetryEvent) {
            SdkLogger.error("UdpRequest, setupSocket ", telemetryEvent);
            CoreLegacy.telemetryEvent("UdpRequest, setupSocket: "+telemetryEvent.getClass().getName());
        }
    }

    //
    // init and lifecycle
    //

    @Override
    public void init(RequestCallback requestCallback, ConcurrentHashMap<String, NetworkAppControlLegacy.RequestMetaData> requestMetaDataMap, String avasPublicKey) {
        this.requestCallback = requestCallback;
        this.requestMetaDataMap = requestMetaDataMap;

        AVAS_PUBLIC_KEY = hexStringToByteArray(avasPublicKey);

        // The socket and receiver thread start before setupCrypto creates the SecretBox.
        setupSocket();
        setupCrypto();
    }

    @Override
    public void stop() {
        if (datagramSocket != null) {
            // Closing the socket makes the blocked receive throw, which ends the receiver thread;
            // sends still in flight fail and are logged.
            datagramSocket.close();
            datagramSocket = null;
        }
    }


    // adds a cookie to a packet
    private byte[] addCookieToPayload(byte[] encryptedPacket, String hostname) {
        // When a cookie is known, it overwrites the 4 zero bytes at offsets 7 to 10 that
        // encryptPacket reserved.
        byte[] cookie = cockiesHashMap.get(hostname);
        // without a cookie or with a too short packet, the packet is sent as it is
        if (cookie != null && cookie.length == COOKIE_LEN && encryptedPacket.length >= kAvasEncMagic.length+1+COOKIE_LEN) {
            // copy cookie to the right position in the packet
            for (int i=0; i<COOKIE_LEN; i++) {
                encryptedPacket[kAvasEncMagic.length+1+i] = cookie[i];
            }
        }
        return encryptedPacket;
    }

    /**
     * Layout: "AENC_1", a 0 byte, 4 zero cookie bytes, the server key, the client public key, a
     * nonce, then the sealed plaintext.
     */
    private byte[] encryptPacket(byte[] packet) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        stream.write(kAvasEncMagic);
        stream.write(0);
        for (int i=1; i<=COOKIE_LEN; i++) {
            // placeholder for the cookie, filled in by addCookieToPayload
            stream.write(0);
        }

        stream.write(AVAS_PUBLIC_KEY);
        stream.write(publicKey);

        // A new nonce is taken on each call, so every retry carries a different ciphertext.
        byte[] nonce = secretBox.nonce();
        stream.write(nonce);
        stream.write(secretBox.seal(nonce, packet));

        return stream.toByteArray();
    }

    /**
     * Decrypted reply fields are: magic, idempotency key, status text, body.
     */
    private void handleDecryptedResponse(byte[] decryptedResponse) {
        ArrayList<byte[]> splits = new ArrayList<>();

        // split string into 4 subranges at \0 bytes; the first 3 splits are just strings/short numbers
        int numSplits = 3;
        int[] splitPositions = new int[numSplits];
        int j = 0;
        // Scanning stops at the third NUL, so the body may itself contain NUL bytes.
        for (int i=0; i<decryptedResponse.length && j<splitPositions.length; i++) {
            if (decryptedResponse[i] == 0) {
                int splitStart = 0;
                if (j!=0) {
                    splitStart = splitPositions[j-1]+1;
                }
                splitPositions[j] = i;

                byte[] output2 = Arrays.copyOfRange(decryptedResponse, splitStart, i);
                splits.add(output2);
                j++;
            }
        }
        // Example: "AVRE_1\0k\0200" has only two NULs and is dropped.
        if (j < numSplits) {
            // not enough delimiters: malformed response
            SdkLogger.info("UdpRequest, handleDecryptedResponse: Dropping incoming packet because it contains an insufficient amount of delimiters after decryption");
            return;
        }

        // add the remaining bytes after the last split, can contain anything
        byte[] output2 = Arrays.copyOfRange(decryptedResponse, splitPositions[j-1]+1, decryptedResponse.length);
        splits.add(output2);

        // query split string data
        byte[] magicBytes = splits.get(0);
        byte[] idempotencyKeyBytes = splits.get(1);
        byte[] response = splits.get(3);

        // verify magic
        String expectedMagic = "AVRE_"+AVAS_UDP_VERION;
        byte[] expectedMagicBytes = expectedMagic.getBytes();
        if (!Arrays.equals(expectedMagicBytes, magicBytes)) {
            SdkLogger.info("UdpRequest, handleDecryptedResponse: Magic value mismatch");
            return;
        }

        // identify request by idempotencyKey
        String idempotencyKey = new String(idempotencyKeyBytes);
        NetworkAppControlLegacy.RequestMetaData requestMetaData = requestMetaDataMap.get(idempotencyKey);
        // A missing key means an earlier datagram or TCP already answered this request.
        if (!requestMetaDataMap.containsKey(idempotencyKey)) {
            SdkLogger.debug("UdpRequest, processRequest: Dropping packet for unkown request; probably a duplicate");
            return;
        }

        // convert response status code
        String responseHttpStatusCodeStringData = new String(splits.get(2), Charset.forName("UTF-8"));
        // A non-numeric status throws NumberFormatException, which the receiver loop catches and
        // logs.
        int statusCode = Integer.valueOf(responseHttpStatusCodeStringData);

        // Only 2xx counts as success; a status such as 404 reaches failed as NoError together with
        // 404.
        if (statusCode >= 200 && statusCode < 300) {
            done(response, requestMetaData);
        } else {
            failed(NetworkControlLegacy.NetworkErrorCode.NoError, statusCode, requestMetaData);
        }
    }

    @Override
    @Background
    public void processRequest(Context context, NetworkAppControlLegacy.RequestMetaData requestMetaData) {
        // The socket is null after stop or a failed setupSocket; the method returns with no
        // callback.
        if (this.datagramSocket == null) {
            return;
        }
        try {
            String hostname = requestMetaData.requestUrl.getHost();
            String urlPath = requestMetaData.requestUrl.getFile();
            // The host is resolved once, so every retry goes to the same address, and that address
            // text is the cookie key.
            InetAddress host = InetAddress.getByName(hostname);

            int count = 0;
            boolean retry = true;

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream( );
            // Plaintext layout: "AVAS_1", host, path, idempotency key and payload, separated by
            // single 0 bytes.
            outputStream.write(("AVAS_"+AVAS_UDP_VERION).getBytes());
            outputStream.write(0);
            outputStream.write(hostname.getBytes());
            outputStream.write(0);
            outputStream.write(urlPath.getBytes());
            outputStream.write(0);
            outputStream.write(requestMetaData.idempotencyKey.getBytes());
            outputStream.write(0);
            outputStream.write(requestMetaData.requestData);
            byte packet[] = outputStream.toByteArray();

            while (retry) {
                count++;
                // Re-encrypted on every attempt for a fresh nonce.
                byte[] packetBytes = encryptPacket(packet);
                String hostnameIp = host.getHostAddress();
                // Uses the current cookie for the resolved address, which the receiver thread may
                // have replaced after a rejection.
                packetBytes = addCookieToPayload(packetBytes, hostnameIp);
                if (packetBytes == null) { // should never happen
                    return;
                }
                DatagramPacket datagramPacket = new DatagramPacket(packetBytes, packetBytes.length, host, UDP_PORT);

                try {
                    datagramSocket.send(datagramPacket);
                    // The sleep sets the gap between attempts; an interrupt only shortens it.
                    try {Thread.sleep(REQUEST_TIMEOUT_INTERVAL);} catch (InterruptedException telemetryEvent) {}
                } catch (IOException e) {
                    SdkLogger.error("UdpRequest, datagramSocket.send - problem ", e);
                }
                // Example: an answer at 250 ms removes the key, so the check after the third send
                // at about 300 ms stops the loop; with no answer, 20 sends span about 2 s.
                retry = count < REQUEST_MAX_ATTEMPTS && requestMetaDataMap.containsKey(requestMetaData.idempotencyKey);
            }

        } catch (IOException | NullPointerException telemetryEvent) {
            SdkLogger.error("UdpRequest, problem ", telemetryEvent);
            CoreLegacy.telemetryEvent("UdpRequest, problem: "+telemetryEvent.getClass().getName());
        }
    }

    protected void done(byte[] responseData, NetworkAppControlLegacy.RequestMetaData requestMetaData) {
        // Tags the outcome as UDP, so a win here clears the host's UDP-broken flag.
        requestCallback.done(NetworkAppControlLegacy.RequestType.UDP, responseData, requestMetaData);
    }

    protected void failed(NetworkControlLegacy.NetworkErrorCode errorCode, int statusCode, NetworkAppControlLegacy.RequestMetaData requestMetaData) {
        requestCallback.failed(NetworkAppControlLegacy.RequestType.UDP, errorCode, statusCode, requestMetaData);
    }

}
