package com.ralrolor.mobihelp.network;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host app's custom data and breadcrumbs (kept in ConfigStore), sent with each ticket as its
 * debug resource.
 */
public class SettingsStore {
	private static SettingsStore instance;
	private final ConfigStore config;
	private boolean ticketSubmitted;

	private SettingsStore(Context context) {
		config = new ConfigStore(context);
	}

	public static synchronized SettingsStore getInstance(Context context) {
		if (instance == null) {
			instance = new SettingsStore(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized void addCustomData(String key, String value) {
		JSONObject data = config.getCustomData();
		try {
			data.put(key, value);
			config.setCustomData(data);
		} catch (JSONException e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}
	}

	/**
	 * Keeps the newest getBreadcrumbSize() crumbs.
	 */
	public synchronized void leaveBreadCrumb(String crumb) {
		JSONArray crumbs = config.getBreadcrumbs();
		crumbs.put(crumb);
		int size = config.getBreadcrumbSize();
		JSONArray kept = new JSONArray();
		for (int i = Math.max(0, crumbs.length() - size); i < crumbs.length(); i++) {
			kept.put(crumbs.opt(i));
		}
		config.setBreadcrumbs(kept);
	}

	public String getDebugResource(JSONObject appInfo) {
		JSONObject resource = new JSONObject();
		try {
			resource.put("app_info", appInfo);
			resource.put("custom_data", config.getCustomData());
			resource.put("breadcrumbs", config.getBreadcrumbs());
		} catch (JSONException e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}
		return resource.toString();
	}

	public void setTicketSubmitted(boolean submitted) {
		ticketSubmitted = submitted;
	}
}
