/*
 * Singleton transport that sends JSON POST requests with OkHttp, reports each outcome to a
 * RequestCallback as a TCP request, and sends per-request timing metrics as telemetry. afterInject
 * builds the base client, init must then supply the callback, and processRequest runs on a
 * background thread. Each request gets its own client derived from the base one, with a timing
 * listener, an idempotency-key interceptor and, when available, a trust store built from bundled
 * certificates. In-flight calls are kept in a list that stop uses to cancel them, and a cancelled
 * call never reaches the callback.
 */
package com.torroren.android.sdk.scan.session.legacy.network.request;

import android.content.Context;

import com.torroren.android.R;
import com.torroren.android.internal.util.logging.SdkLogger;
import com.torroren.android.sdk.scan.session.telemetry.TelemetryEvent;
import com.torroren.android.sdk.scan.session.legacy.CoreLegacy;
import com.torroren.android.sdk.scan.session.legacy.network.NetworkEventListener;
import com.torroren.avcore.legacy.NetworkControlLegacy;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EBean(
   scope = EBean.Scope.Singleton
)
public class HttpsTcpRequest implements INetworkRequest {
   private static final MediaType CONTENT_TYPE = MediaType.get("application/json; charset=utf-8");
   /**
    * Base client built once in afterInject; per-request clients come from newBuilder and share its
    * connection pool and timeouts.
    */
   protected OkHttpClient okHttpClient;
   RequestCallback requestCallback;
   ConcurrentHashMap<String, NetworkAppControlLegacy.RequestMetaData> requestMetaDataMap;
   /**
    * Guarded by synchronizing on the list itself, because background requests add calls while stop
    * or result handling removes them.
    */
   protected ArrayList<Call> requestCalls = new ArrayList();
   /**
    * Built lazily by initSslCertificatePinning and then reused; both fields must be set for that
    * step to be skipped.
    */
   protected SSLSocketFactory sslSocketFactory = null;
   protected X509TrustManager x509TrustManager = null;

   private Interceptor getNewInterceptor(String idempotencyKey) {
      return new IdempotencyKeyInterceptor(this, idempotencyKey);
   }

   @AfterInject
   public void afterInject() {
      this.okHttpClient = (new OkHttpClient.Builder()).connectTimeout(NetworkAppControlLegacy.REQUEST_CONNECT_TIMEOUT, TimeUnit.MILLISECONDS).writeTimeout(NetworkAppControlLegacy.REQUEST_WRITE_TIMEOUT, TimeUnit.MILLISECONDS).readTimeout(NetworkAppControlLegacy.REQUEST_READ_TIMEOUT, TimeUnit.MILLISECONDS).connectionPool(new ConnectionPool()).protocols(Arrays.asList(new Protocol[]{Protocol.HTTP_2, Protocol.SPDY_3, Protocol.HTTP_1_1})).build();
   }

   protected void done(Call call, byte[] content, NetworkAppControlLegacy.RequestMetaData requestMetaData) {
      // A call cancelled by stop gets no callback, and it is not removed here because stop has
      // already cleared the list.
      if(call.isCanceled()) {
         SdkLogger.log("HttpsTcpRequest, done not called");
      } else {
         this.requestCallback.done(NetworkAppControlLegacy.RequestType.TCP, content, requestMetaData);
         synchronized(this.requestCalls) {
            this.requestCalls.remove(call);
         }
      }
   }

   protected void failed(Call call, NetworkControlLegacy.NetworkErrorCode errorCode, int responseCode, NetworkAppControlLegacy.RequestMetaData requestMetaData) {
      // Follows the same cancellation rule as done, so a cancelled call reports neither success
      // nor failure.
      if(!call.isCanceled()) {
         this.requestCallback.failed(NetworkAppControlLegacy.RequestType.TCP, errorCode, responseCode, requestMetaData);
         synchronized(this.requestCalls) {
            this.requestCalls.remove(call);
         }
      }
   }

   @Override
   public void init(RequestCallback requestCallback, ConcurrentHashMap<String, NetworkAppControlLegacy.RequestMetaData> requestMetaDataMap, String endpoint) {
      this.requestCallback = requestCallback;
      this.requestMetaDataMap = requestMetaDataMap;
   }

   void initSslCertificatePinning(Context context) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
      // Runs its body only until both the trust manager and the socket factory exist, and leaves
      // them unchanged on later requests.
      if(this.x509TrustManager == null || this.sslSocketFactory == null) {
         KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
         // Loading with a null stream creates an empty key store, so only the bundled certificates
         // will be trusted.
         keyStore.load((InputStream)null, (char[])null);
         InputStream certificatesStream = context.getResources().openRawResource(R.raw.session_v10_certs);
         BufferedReader reader = new BufferedReader(new InputStreamReader(certificatesStream));
         StringBuilder builder = new StringBuilder();

         while(true) {
            String line = reader.readLine();
            if(line == null) {
               certificatesStream.close();
               // Splitting removes the marker, so it is added back to each part; for example, a
               // file with two certificates gives three parts, and parts 1 and 2 become the
               // entries av-ca1 and av-ca2.
               String[] certificates = builder.toString().split("-----BEGIN CERTIFICATE-----");

               // The part before the first marker holds no certificate
               for(int i = 1; i < certificates.length; ++i) {
                  certificates[i] = "-----BEGIN CERTIFICATE-----" + certificates[i];
                  ByteArrayInputStream certificateStream = new ByteArrayInputStream(certificates[i].getBytes(StandardCharsets.UTF_8));
                  CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");

                  Certificate certificate;
                  try {
                     certificate = certificateFactory.generateCertificate(certificateStream);
                  } finally {
                     certificatesStream.close();
                  }

                  keyStore.setCertificateEntry("av-ca" + i, certificate);
               }

               TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
               // The trust manager factory is built only from this key store, so server chains
               // must lead to one of the bundled certificates.
               trustManagerFactory.init(keyStore);
               TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
               // The code expects exactly one X509 trust manager, because OkHttp's
               // sslSocketFactory call needs that manager next to the factory.
               if(trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                  throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
               }

               this.x509TrustManager = (X509TrustManager)trustManagers[0];
               SSLContext sslContext = SSLContext.getInstance("SSL");
               TrustManager[] pinnedTrustManagers = new TrustManager[]{this.x509TrustManager};
               sslContext.init(null, pinnedTrustManagers, null);
               this.sslSocketFactory = sslContext.getSocketFactory();
               break;
            }

            builder.append(line + "\n");
         }
      }

   }

   @Override
   @Background
   public void processRequest(Context context, NetworkAppControlLegacy.RequestMetaData requestMetaData) throws Exception {
      JSONArray events = new JSONArray();

      OkHttpClient client;
      try {
         // Any exception thrown while reading or parsing the certificates lands in the catch
         // below, so a bad certificate file does not stop the request.
         this.initSslCertificatePinning(context);
         OkHttpClient.Builder pinnedBuilder = this.okHttpClient.newBuilder();
         NetworkEventListener pinnedListener = new NetworkEventListener(events);
         pinnedBuilder.eventListener(pinnedListener);
         Interceptor pinnedInterceptor = this.getNewInterceptor(requestMetaData.idempotencyKey);
         pinnedBuilder.addInterceptor(pinnedInterceptor);
         pinnedBuilder.sslSocketFactory(this.sslSocketFactory, this.x509TrustManager);
         client = pinnedBuilder.build();
      } catch (Exception e) {
         // Without pinning the request goes out with the default trust settings
         SdkLogger.logError("HttpsTcpRequest", e);
         OkHttpClient.Builder clientBuilder = this.okHttpClient.newBuilder();
         NetworkEventListener listener = new NetworkEventListener(events);
         clientBuilder.eventListener(listener);
         Interceptor interceptor = this.getNewInterceptor(requestMetaData.idempotencyKey);
         clientBuilder.addInterceptor(interceptor);
         client = clientBuilder.build();
      }

      RequestBody body = RequestBody.create(CONTENT_TYPE, requestMetaData.requestData);
      Request.Builder requestBuilder = new Request.Builder();
      requestBuilder.url(requestMetaData.requestUrl);
      requestBuilder.addHeader("Connection", "keep-alive");
      requestBuilder.addHeader("Accept", "application/json");
      requestBuilder.addHeader("Content-Type", "application/json");
      // The same key is also given to the interceptor, so the header and the interceptor see one
      // value for each request.
      requestBuilder.addHeader("Idempotency-Key", requestMetaData.idempotencyKey);
      // The User-Agent joins the app package, fixed SDK build fields and the platform http.agent
      // property with ### separators.
      String userAgentPrefix = context.getPackageName() + "###";
      requestBuilder.addHeader("User-Agent", userAgentPrefix + "SDK:" + "2023-05-10T11:24:52Z" + ":" + "8.0.10" + ":" + "2012298841" + "###" + System.getProperty("http.agent"));
      requestBuilder.method("POST", body);
      Call call = client.newCall(requestBuilder.build());

      try {
         // The call is registered before execute, so stop can cancel it while it blocks; a
         // cancelled call then fails with an IOException that failed ignores.
         synchronized(this.requestCalls) {
            this.requestCalls.add(call);
         }

         Response response = call.execute();
         byte[] content = response.body().bytes();
         // Only codes 200 to 299 count as success; for example, 204 goes to done and 404 goes to
         // failed with NoError and the 404 code.
         if(response.code() >= 200 && response.code() < 300) {
            this.done(call, content, requestMetaData);
         } else {
            SdkLogger.log("HttpsTcpRequest, problem - response code: " + response.code());
            this.failed(call, NetworkControlLegacy.NetworkErrorCode.NoError, response.code(), requestMetaData);
            // A response outside 2xx is not reported to the request metrics
            return;
         }
      } catch (IOException e) {
         // Network failures, timeouts and cancellations are reported with OtherError and response
         // code 0, together with a telemetry event naming the exception class.
         SdkLogger.logError("HttpsTcpRequest, problem ", e);
         CoreLegacy.telemetryEvent("HttpsTcpRequest, problem: " + e.getClass().getName());
         this.failed(call, NetworkControlLegacy.NetworkErrorCode.OtherError, 0, requestMetaData);
      } catch (NullPointerException e) {
         // A NullPointerException during the call or the body read is handled in the same way as
         // an IOException.
         SdkLogger.logError("HttpsTcpRequest, problem ", e);
         CoreLegacy.telemetryEvent("HttpsTcpRequest, problem: " + e.getClass().getName());
         this.failed(call, NetworkControlLegacy.NetworkErrorCode.OtherError, 0, requestMetaData);
      }

      JSONObject metrics = new JSONObject();

      try {
         metrics.put(requestMetaData.requestUrl.toString(), events);
      } catch (JSONException e) {
         SdkLogger.logError("HttpsTcpRequest", e);
      }

      CoreLegacy.telemetryValue(TelemetryEvent.A_NETWORK_REQUEST_METRICS.toString(), metrics.toString());
   }

   @Override
   public void stop() {
      ArrayList<Call> requestCalls = this.requestCalls;
      if(requestCalls != null) {
         synchronized(requestCalls) {
            for(Call call : requestCalls) {
               call.cancel();
            }

            requestCalls.clear();
         }
      }

   }
}
