/*
 * Network callback given to CoreLegacy; sending may throw any checked exception.
 */
package com.torroren.avcore.legacy;

public interface INetworkDelegateLegacy {

    void sendNetworkRequest(long requestPtr, String urlString, byte[] encoding_JetFormData) throws Exception;
}
