/*
 * Contract for starting network control against an endpoint with a transport requirement, and
 * stopping it.
 */
package com.torroren.android.sdk.scan.session.legacy.network;

import com.torroren.android.sdk.integration.configs.AvSecurityPolicy;

public abstract interface INetworkAppControl {
   void init(String endpoint, AvSecurityPolicy.TransportProtocolRequirement transportProtocolRequirement);

   void stop();
}
