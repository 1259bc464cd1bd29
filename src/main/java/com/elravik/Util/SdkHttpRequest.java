/*
 * Sends a URL-encoded form by POST on a new thread for each call and reports the outcome to a
 * listener. send builds the body from the table, writes it, treats any status outside 200–299 as a
 * failure and reads the whole reply as UTF-8 text. An IOException from any step, including a bad
 * status, reaches onError; otherwise onResponse gets the body.
 */
package com.elravik.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

/**
 * POSTs a form to a server on a background thread; the listener is called on that thread.
 */
public class SdkHttpRequest {

	public static void post(final String url, final Hashtable<String, String> params,
			final SdkHttpListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body;
				try {
					body = send(url, params);
				} catch (IOException e) {
					listener.onError();
					return;
				}
				// Called outside the try, so an exception thrown by onResponse is never turned
				// into an onError call.
				listener.onResponse(body);
			}
		}).start();
	}

	private static String send(String url, Hashtable<String, String> params) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code < 200 || code > 299) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs even when writing, the status check or reading throws, so the connection is
			// released in every case.
			conn.disconnect();
		}
	}
}
