package com.torroren.core;

/**
 * Classes implementing this interface are intended to be registered at the {@link AvCore} via {@link AvCore#registerServerCommunicator(IServerCommunication)}.
 * The AvCore calls this interface with the packets to be sent.
 *
 */
public interface IServerCommunication {
	/**
	 * Sends the provided packet along with the provided user agent to the provided URL
	 * @param url The URL to send this packet to
	 * @param message The packet to send
	 * @param userAgent The user agent this packet shall use
	 */
	public void sendSecurePacket(String url, byte[] message, String userAgent);
}
