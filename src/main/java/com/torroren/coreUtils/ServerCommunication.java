package com.torroren.coreUtils;

import android.util.Log;

import com.torroren.core.AvCore;
import com.torroren.core.IServerCommunication;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Sends the core's secure packets to its server (POST) and hands each answer back to the core.
 * When the setting "torroren.server" is set, the packets go to that server instead, same path.
 */
public class ServerCommunication implements IServerCommunication {

	private static final String TAG = ServerCommunication.class.getSimpleName();

	@Override
	public void sendSecurePacket(final String url, final byte[] message, final String userAgent) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AvCore.getInstance().onSecurePacketReceived(post(url, message, userAgent));
				} catch (IOException e) {
					Log.e(TAG, "No answer from " + url, e);
				}
			}
		}, TAG).start();
	}

	private static byte[] post(String url, byte[] message, String userAgent) throws IOException {
		String server = System.getProperty("torroren.server");
		URL target = server == null ? new URL(url) : new URL(new URL(server), new URL(url).getPath().substring(1));
		HttpURLConnection connection = (HttpURLConnection) target.openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("User-Agent", userAgent);
			connection.setRequestProperty("Content-Type", "application/json");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(message);
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			try (InputStream in = connection.getInputStream()) {
				return IOUtils.toByteArray(in);
			}
		} finally {
			connection.disconnect();
		}
	}
}
