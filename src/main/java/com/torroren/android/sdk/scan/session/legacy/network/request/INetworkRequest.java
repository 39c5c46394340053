/*
 * Contract for request transports: init supplies the result callback and the shared metadata map,
 * processRequest sends one request, and stop cancels work still in flight.
 */
package com.torroren.android.sdk.scan.session.legacy.network.request;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

public abstract interface INetworkRequest
{
  public abstract void init(RequestCallback requestCallback, ConcurrentHashMap<String, NetworkAppControlLegacy.RequestMetaData> requestMetaDataMap, String endpoint);
  
  public abstract void processRequest(Context context, NetworkAppControlLegacy.RequestMetaData requestMetaData)
    throws Exception;
  
  public abstract void stop();
}
