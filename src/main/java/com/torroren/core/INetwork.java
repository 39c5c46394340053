/*
 * Transport the core calls to send a request's data to a URL.
 */
package com.torroren.core;

public interface INetwork {
    void sendNetworkRequest(long requestId, String url, byte[] data);
}
