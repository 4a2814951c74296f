package com.syledex.core.android.lang;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells whether a server can be reached: the device must have a connection and a GET of the URL
 * must answer, and the answer must pass the validator when one is given.
 */
public class NetworkingDetector {
	/**
	 * The probe waits up to 10 s to connect and 10 s to read. It blocks, so the main thread must
	 * not call it.
	 */
	private static final int TIMEOUT = 10000;
	private Context context;

	/**
	 * Decides from the answer to the probe whether the server is the one wanted.
	 */
	public interface NetworkingDetectResultValidator {
		public boolean validate(int responseCode, String content);
	}

	public NetworkingDetector(Context context) {
		this.context = context;
	}

	/**
	 * True when the URL answers with a status below 400.
	 */
	public boolean detectReachability(String url) {
		return detectReachability(url, new NetworkingDetectResultValidator() {
			@Override
			public boolean validate(int responseCode, String content) {
				// Answers below 400 count as reachable.
				return responseCode < 400;
			}
		});
	}

	public boolean detectReachability(String url, NetworkingDetectResultValidator validator) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without the service or an active connection, the result is false and no request is made.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return false;
		}
		HttpURLConnection connection = null;
		try {
			AndroidUtils.disableConnectionReuseIfNecessary();
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			int code = connection.getResponseCode();
			// Statuses of 400 and up give their body through the error stream, which may be null.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[1024];
				int read;
				while ((read = in.read(buffer)) > -1) {
					content.write(buffer, 0, read);
				}
				in.close();
			}
			// The body is decoded as UTF-8 whatever its declared charset.
			return validator.validate(code, content.toString("UTF-8"));
		} catch (Exception e) {
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
