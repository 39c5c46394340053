package com.torroren.android.sdk.scan.session.legacy.network;

import com.torroren.android.internal.util.logging.SdkLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import k.B;
import k.E;
import k.h_2;
import k.k_2;
import k.r;
import k.s;
import k.z;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkEventListener extends r {
   long callStartNanos;
   JSONArray jsonArray;

   public NetworkEventListener(JSONArray jsonArray) {
      this.jsonArray = jsonArray;
   }

   // Records the event with the seconds elapsed since the call started
   private void writeEvent(String eventName) {
      long nanoTime = System.nanoTime();
      if(eventName.equals("callStart")) {
         this.callStartNanos = nanoTime;
      }

      long elapsedNanos = nanoTime - this.callStartNanos;
      JSONObject event = new JSONObject();

      try {
         event.put(eventName, (double)elapsedNanos / 1.0E9D);
      } catch (JSONException e) {
         SdkLogger.logError("NetworkEventListener", e);
      }

      this.jsonArray.put(event);
   }

   @Override
   public void callEnd(h_2 call) {
      this.writeEvent("callEnd");
   }

   @Override
   public void callFailed(h_2 call, IOException ioe) {
      this.writeEvent("callFailed");
   }

   @Override
   public void callStart(h_2 call) {
      this.writeEvent("callStart");
   }

   @Override
   public void connectEnd(h_2 call, InetSocketAddress address, Proxy proxy, z protocol) {
      this.writeEvent("connectEnd");
   }

   @Override
   public void connectFailed(h_2 call, InetSocketAddress address, Proxy proxy, z protocol, IOException ioe) {
      this.writeEvent("connectFailed");
   }

   @Override
   public void connectStart(h_2 call, InetSocketAddress address, Proxy proxy) {
      this.writeEvent("connectStart");
   }

   @Override
   public void connectionAcquired(h_2 call, k_2 connection) {
      this.writeEvent("connectionAcquired");
   }

   @Override
   public void connectionReleased(h_2 call, k_2 connection) {
      this.writeEvent("connectionReleased");
   }

   @Override
   public void dnsEnd(h_2 call, String domainName, List<InetAddress> addresses) {
      this.writeEvent("dnsEnd");
   }

   @Override
   public void dnsStart(h_2 call, String domainName) {
      this.writeEvent("dnsStart");
   }

   @Override
   public void requestBodyEnd(h_2 call, long byteCount) {
      this.writeEvent("requestBodyEnd");
   }

   @Override
   public void requestBodyStart(h_2 call) {
      this.writeEvent("requestBodyStart");
   }

   @Override
   public void requestHeadersEnd(h_2 call, B request) {
      this.writeEvent("requestHeadersEnd");
   }

   @Override
   public void requestHeadersStart(h_2 call) {
      this.writeEvent("requestHeadersStart");
   }

   @Override
   public void responseBodyEnd(h_2 call, long byteCount) {
      this.writeEvent("responseBodyEnd");
   }

   @Override
   public void responseBodyStart(h_2 call) {
      this.writeEvent("responseBodyStart");
   }

   @Override
   public void responseHeadersEnd(h_2 call, E response) {
      this.writeEvent("responseHeadersEnd");
   }

   @Override
   public void responseHeadersStart(h_2 call) {
      this.writeEvent("responseHeadersStart");
   }

   @Override
   public void secureConnectEnd(h_2 call, s handshake) {
      this.writeEvent("secureConnectEnd");
   }

   @Override
   public void secureConnectStart(h_2 call) {
      this.writeEvent("secureConnectStart");
   }
}
