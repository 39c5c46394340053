/*
 * Records OkHttp call lifecycle events into a JSON array supplied by the caller, which reads that
 * array after the call ends. Each callback appends one object holding the event name and the
 * seconds elapsed since callStart. A new listener and array are created for each request, so the
 * timings of different calls stay separate.
 */
package com.torroren.android.sdk.scan.session.legacy.network;

import com.torroren.android.internal.util.logging.SdkLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkEventListener extends EventListener {
   /**
    * Set only by the callStart event, and 0 until then.
    */
   long callStartNanos;
   /**
    * Shared with the caller, which keeps its own reference and sends the array as telemetry after
    * the call.
    */
   JSONArray jsonArray;

   public NetworkEventListener(JSONArray jsonArray) {
      this.jsonArray = jsonArray;
   }

   // Records the event with the seconds elapsed since the call started
   private void writeEvent(String eventName) {
      long nanoTime = System.nanoTime();
      // callStart resets the base time, so its own entry is always 0.0.
      if(eventName.equals("callStart")) {
         this.callStartNanos = nanoTime;
      }

      // For example, if dnsStart fires 2,500,000 ns after callStart, the entry is
      // {"dnsStart":0.0025}.
      long elapsedNanos = nanoTime - this.callStartNanos;
      JSONObject event = new JSONObject();

      try {
         event.put(eventName, (double)elapsedNanos / 1.0E9D);
      } catch (JSONException e) {
         // If the put fails, the event is still appended as an empty object, so the array keeps
         // one entry for each callback.
         SdkLogger.logError("NetworkEventListener", e);
      }

      this.jsonArray.put(event);
   }

   @Override
   public void callEnd(Call call) {
      this.writeEvent("callEnd");
   }

   @Override
   public void callFailed(Call call, IOException ioe) {
      this.writeEvent("callFailed");
   }

   @Override
   public void callStart(Call call) {
      this.writeEvent("callStart");
   }

   @Override
   public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
      this.writeEvent("connectEnd");
   }

   @Override
   public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol, IOException ioe) {
      this.writeEvent("connectFailed");
   }

   @Override
   public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
      this.writeEvent("connectStart");
   }

   @Override
   public void connectionAcquired(Call call, Connection connection) {
      this.writeEvent("connectionAcquired");
   }

   @Override
   public void connectionReleased(Call call, Connection connection) {
      this.writeEvent("connectionReleased");
   }

   @Override
   public void dnsEnd(Call call, String domainName, List<InetAddress> addresses) {
      this.writeEvent("dnsEnd");
   }

   @Override
   public void dnsStart(Call call, String domainName) {
      this.writeEvent("dnsStart");
   }

   @Override
   public void requestBodyEnd(Call call, long byteCount) {
      this.writeEvent("requestBodyEnd");
   }

   @Override
   public void requestBodyStart(Call call) {
      this.writeEvent("requestBodyStart");
   }

   @Override
   public void requestHeadersEnd(Call call, Request request) {
      this.writeEvent("requestHeadersEnd");
   }

   @Override
   public void requestHeadersStart(Call call) {
      this.writeEvent("requestHeadersStart");
   }

   @Override
   public void responseBodyEnd(Call call, long byteCount) {
      this.writeEvent("responseBodyEnd");
   }

   @Override
   public void responseBodyStart(Call call) {
      this.writeEvent("responseBodyStart");
   }

   @Override
   public void responseHeadersEnd(Call call, Response response) {
      this.writeEvent("responseHeadersEnd");
   }

   @Override
   public void responseHeadersStart(Call call) {
      this.writeEvent("responseHeadersStart");
   }

   @Override
   public void secureConnectEnd(Call call, Handshake handshake) {
      this.writeEvent("secureConnectEnd");
   }

   @Override
   public void secureConnectStart(Call call) {
      this.writeEvent("secureConnectStart");
   }
}
