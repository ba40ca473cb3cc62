/*
 * A single shared HTTP client that keeps a base URL, username, app id and app key, set through its
 * setters, and sends GET or POST requests. Each request method gets a configured connection from
 * buildConnection, writes any body, and reads the whole response through readStream. It then
 * disconnects in a finally block. Settings are read when each request is built, so the setters
 * must be called before requests that need them. A 302 response is logged and returns null bytes.
 */
package com.ralrolor.mobihelp.network;

import android.util.Base64;
import android.util.Log;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

import lombok.SneakyThrows;

/**
 * The single INSTANCE means every caller shares the same settings fields.
 */
public enum ApiClient {

	INSTANCE;

	/**
	 * UTF-8 is used when supported, otherwise the platform default; postBody, postText and
	 * getBytes pass it to readStream, and postText also writes its body with it.
	 */
	private static final Charset charset = Charset.isSupported("UTF-8") ? Charset.forName("UTF-8") : Charset.defaultCharset();
	private String             baseUrl;
	private String             username;
	private String             appId;
	private String             appKey;

	/**
	 * Copies the stream in 8192-byte chunks until read returns -1; a null stream gives an empty
	 * array.
	 */
	public static byte[] readStream(InputStream in, Charset charset) throws IOException {
		byte[] data = new byte[8192];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (in == null) {
			return bos.toByteArray();
		}
		BufferedInputStream bis = new BufferedInputStream(in);
		int count;
		while (-1 != (count = bis.read(data))) {
			bos.write(data, 0, count);
		}
		bos.flush();
		return bos.toByteArray();
	}

	/**
	 * A null result from getBytes, such as after a 302, makes new String throw; the catch logs it
	 * and the response carries null text, as for any other failure.
	 */
	public ApiResponse getText(String path, int authType) {
		String text = null;
		try {
			byte[] bytes = getBytes(path, authType);
			text = new String(bytes);
		} catch (Exception e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}
		return new ApiResponse(text);
	}

	private String getUsername() {
		return username;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	private void disconnect(HttpURLConnection connection) {
		if (connection != null) {
			connection.disconnect();
		}
	}

	private HttpURLConnection buildConnection(String path, String method, int authType) throws IOException {
		// A base URL "B" and path "p" give "B/p", so path should not start with a slash.
		URL url = new URL(getBaseUrl() + "/" + path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod(method);
		// Timeouts are in milliseconds: 15 s to connect, 20 s to read.
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(20 * 1000);
		// Output is enabled only for POST, since only the post methods write a body.
		conn.setDoOutput(method.equals("POST") ? true : false);
		if (appId != null && !appId.isEmpty()) {
			conn.addRequestProperty("X-FD-Mobihelp-AppId", appId);
		}
		conn.setRequestProperty("Accept", "application/json");
		// authType 2: basic auth with the username, 1: app id and key
		if (authType == 2) {
			// A username "amy" gives the token "amy:x" before encoding; any authType other than 1
			// or 2 adds no auth header.
			StringBuilder authTokenBuilder = new StringBuilder();
			authTokenBuilder.append(getUsername());
			authTokenBuilder.append(":");
			authTokenBuilder.append("x");
			conn.setRequestProperty("Authorization", "Basic " + base64Encode(authTokenBuilder.toString()));
		} else if (authType == 1) {
			StringBuilder authTokenBuilder = new StringBuilder();
			authTokenBuilder.append(appId);
			authTokenBuilder.append(":");
			authTokenBuilder.append(appKey);
			conn.setRequestProperty("X-FD-Mobihelp-Auth", base64Encode(authTokenBuilder.toString()));
		}
		return conn;
	}

	private static String base64Encode(String text) {
		// A null input yields an empty string rather than an exception.
		if (text != null) {
			byte[] bytes = text.getBytes();
			// NO_WRAP keeps the header value on one line, using the standard base64 alphabet.
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		}
		return "";
	}

	private String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * IOException from the network calls propagates unchecked although the method declares none.
	 */
	@SneakyThrows
	public byte[] postBody(String path, MultipartEntity body, int authType) {
		byte[] bytes = null;
		HttpURLConnection conn = null;
		try {
			conn = buildConnection(path, "POST", authType);
			if (body != null) {
				// The content type comes from the entity so its multipart boundary matches the
				// written body.
				conn.setRequestProperty("Content-Type", body.getContentType().getValue());
				OutputStream out = conn.getOutputStream();
				try {
					body.writeTo(out);
					out.flush();
				} finally {
					out.close();
				}
			}
			// Writing the body has usually opened the connection already, and connect does nothing
			// then.
			conn.connect();
			InputStream response = conn.getInputStream();
			// getInputStream throws for error statuses, so those reach the caller as exceptions
			// before this check.
			if (conn.getResponseCode() == 302) {
				Log.e("MOBIHELP_WARNING",
						"Request is being redirected, if you have enabled SSL in Portal, ensure you use HTTPS in the domian url in MobihelpConfig");
			} else {
				bytes = readStream(response, charset);
			}
		} finally {
			disconnect(conn);
		}
		return bytes;
	}

	public byte[] postText(String path, String body, int authType) throws IOException {
		byte[] bytes = null;
		HttpURLConnection conn = null;
		try {
			conn = buildConnection(path, "POST", authType);
			if (body != null) {
				// The writer must be closed before getInputStream so the whole body is sent.
				OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream(), charset);
				writer.append(body);
				writer.flush();
				writer.close();
			}
			InputStream response = conn.getInputStream();
			if (conn.getResponseCode() == 302) {
				Log.e("MOBIHELP_WARNING",
						"Request is being redirected, if you have enabled SSL in Portal, ensure you use HTTPS in the domian url in MobihelpConfig");
			} else {
				bytes = readStream(response, charset);
			}
		} finally {
			disconnect(conn);
		}
		return bytes;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public byte[] getBytes(String path, int authType) throws IOException {
		byte[] bytes = null;
		HttpURLConnection conn = null;
		try {
			conn = buildConnection(path, "GET", authType);
			InputStream response = conn.getInputStream();
			if (conn.getResponseCode() == 302) {
				Log.e("MOBIHELP_WARNING",
						"Request is being redirected, if you have enabled SSL in Portal, ensure you use HTTPS in the domian url in MobihelpConfig");
			} else {
				bytes = readStream(response, charset);
			}
		} finally {
			// Disconnecting in finally releases the connection whether reading succeeded or threw.
			disconnect(conn);
		}
		return bytes;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * The app key is used only for authType 1, together with the app id.
	 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
}
