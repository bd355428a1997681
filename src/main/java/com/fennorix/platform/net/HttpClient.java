/*
 * Builds a form body from the map, sends it as one blocking POST and reads the reply or error
 * body, then reports to the callback. Code 1 comes only with HTTP 200; any other status gives 0
 * with the error body, and any exception gives 0 with its text. The connection is disconnected
 * before the callback runs.
 */
package com.fennorix.platform.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Posts form parameters to a url on the caller's thread and hands the reply to a callback.
 */
public final class HttpClient {
	private HttpClient() {
	}

	public static void send(String url, Map params, HttpCallback callback) {
		int code;
		String message;
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			// Entries join in the map's iteration order, and a null key or value becomes the text
			// "null"; for example a=1 and b="x y" give "a=1&b=x+y".
			for (Iterator iter = params.entrySet().iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
			// A non-200 reply reads the error stream, which can be null and then leaves the body
			// empty.
			InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buff = new byte[4096];
				int length;
				// Reading stops once read returns -1 at the end of the stream.
				while ((length = in.read(buff)) > 0)
					body.write(buff, 0, length);
				in.close();
			}
			code = ok ? 1 : 0;
			message = body.toString("UTF-8");
		} catch (Exception ex) {
			code = 0;
			message = String.valueOf(ex);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		// A null callback is allowed and simply drops the result.
		if (callback != null)
			callback.onResult(code, message);
	}
}
