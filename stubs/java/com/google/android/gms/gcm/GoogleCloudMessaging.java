// Stand-in for Google Cloud Messaging's GoogleCloudMessaging (play-services-gcm is not served by the registries here).
package com.google.android.gms.gcm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * register() gives the app a registration id and from then on fetches the pushes that the
 * stand-in server holds for that id (GET [system property gcm.server]gcmPull.php?regid=..., answer
 * {"mensajes":[{extras}]}) about once a second. Each push reaches the app's own package as the
 * broadcast com.google.android.c2dm.intent.RECEIVE carrying the push's fields as string extras.
 */
public class GoogleCloudMessaging {

	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String SERVER_PROPERTY = "gcm.server";
	static final long PULL_INTERVAL_MS = 1000L;

	private static GoogleCloudMessaging instance;

	private final Context context;
	private volatile String regid;
	private Thread puller;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new GoogleCloudMessaging(app);
		}
		return instance;
	}

	/** Blocking, like the real call: run it off the main thread. */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		if (server() == null) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		String id;
		synchronized (this) {
			if (regid == null) {
				SharedPreferences prefs = context.getSharedPreferences("gcm_standin", Context.MODE_PRIVATE);
				regid = prefs.getString("regid", null);
				if (regid == null) {
					regid = UUID.randomUUID().toString();
					prefs.edit().putString("regid", regid).commit();
				}
			}
			id = regid;
		}
		// Reaching the server is what makes the registration good, as with the real service.
		pull(id);
		startPulling();
		return id;
	}

	private synchronized void startPulling() {
		if (puller != null) {
			return;
		}
		puller = new Thread(new Runnable() {
			@Override
			public void run() {
				while (isCurrent()) {
					try {
						Thread.sleep(PULL_INTERVAL_MS);
						if (server() != null) {
							pull(regid);
						}
					} catch (InterruptedException e) {
						return;
					} catch (IOException e) {
						// The server is away for now: try again on the next round.
					}
				}
			}
		}, "gcm-standin-pull");
		puller.setDaemon(true);
		puller.start();
	}

	private boolean isCurrent() {
		synchronized (GoogleCloudMessaging.class) {
			return instance == this;
		}
	}

	private static String server() {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.trim().length() == 0) {
			return null;
		}
		return server.endsWith("/") ? server : server + "/";
	}

	private void pull(String id) throws IOException {
		String server = server();
		if (server == null) {
			throw new IOException("SERVICE_NOT_AVAILABLE");
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(server + "gcmPull.php?regid=" + URLEncoder.encode(id, "UTF-8")).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		String body;
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("SERVICE_NOT_AVAILABLE");
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			body = out.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
		try {
			JSONArray pushes = new JSONObject(body).optJSONArray("mensajes");
			for (int i = 0; pushes != null && i < pushes.length(); i++) {
				deliver(pushes.getJSONObject(i));
			}
		} catch (JSONException e) {
			throw new IOException("Bad answer from the push server: " + e.getMessage());
		}
	}

	private void deliver(JSONObject push) {
		final Intent intent = new Intent(ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		Iterator<String> keys = push.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			intent.putExtra(key, push.optString(key));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}
}
