package com.ralrolor.mobihelp.network;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.ralrolor.mobihelp.database.TicketDao;
import com.ralrolor.mobihelp.exception.PermissionException;
import com.ralrolor.mobihelp.receiver.ConnectivityReceiver;
import com.ralrolor.mobihelp.service.MobihelpService;
import com.ralrolor.mobihelp.service.request.TicketSyncRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device, app and network facts the SDK needs, and the small jobs around them.
 */
public class AppInfo {
	static final String SDK_VERSION = "1.0";
	private static Context receiverContext;

	private AppInfo() {
	}

	/**
	 * True when a network is connected (only Wi-Fi counts when wifiOnly).
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context, boolean wifiOnly) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if (info == null || !info.isConnected())
			return false;
		return !wifiOnly || info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean checkConnectivity(Context context, boolean wifiOnly) {
		return isNetworkAvailable(context, wifiOnly);
	}

	/**
	 * Registers ConnectivityReceiver at run time: apps targeting Android 7+ get no connectivity
	 * broadcasts through the manifest.
	 */
	@SuppressWarnings("deprecation")
	public static synchronized void registerConnectivityReceiver(Context context) {
		Context app = context.getApplicationContext();
		if (receiverContext != app) {
			app.registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			receiverContext = app;
		}
	}

	/**
	 * The host app must declare the network permissions the SDK uses.
	 */
	public static void checkPermissions(Context context) throws PermissionException {
		PackageManager pm = context.getPackageManager();
		for (String permission : new String[] { Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE }) {
			if (pm.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED)
				throw new PermissionException(permission);
		}
	}

	/**
	 * Opens the app's store page and remembers that the user rated, so the prompt stops.
	 */
	public static void rateApp(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w("MOBIHELP_WARNING", "No app store to rate the app");
		}
		new ConfigStore(context).setAppRated();
	}

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static String getAppVersion(Context context) {
		PackageInfo info = packageInfo(context);
		return info != null && info.versionName != null ? info.versionName : "";
	}

	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info != null ? info.versionCode : 0;
	}

	public static JSONObject getInfo(Context context) {
		JSONObject info = new JSONObject();
		try {
			info.put("app_name", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
			info.put("app_version", getAppVersion(context));
			info.put("os", "Android");
			info.put("os_version", Build.VERSION.RELEASE);
			info.put("device_make", Build.MANUFACTURER);
			info.put("device_model", Build.MODEL);
			info.put("mobihelp_sdk_version", SDK_VERSION);
		} catch (JSONException e) {
			Log.e("MOBIHELP", "Exception occured", e);
		}
		return info;
	}

	/**
	 * Forgets the user: user keys of the store, and the tickets and notes kept on the device.
	 */
	public static void clearUserData(Context context, ConfigStore config) {
		config.clearUserData();
		TicketDao dao = new TicketDao(context);
		dao.getDatabase().delete("notes", null, null);
		dao.getDatabase().delete("tickets", null, null);
		context.getContentResolver().notifyChange(TicketDao.ticketsUri, null);
	}

	/**
	 * Stores and returns the number of unread notes.
	 */
	public static int updateUnreadCount(TicketDao dao, ConfigStore config) {
		int count = 0;
		Cursor c = dao.getUnreadCount();
		if (c.moveToFirst())
			count = c.getInt(0);
		c.close();
		config.setUnreadCount(count);
		return count;
	}

	public static void refreshUnreadCount(TicketDao dao, ConfigStore config) {
		updateUnreadCount(dao, config);
	}

	/**
	 * Server time (ISO 8601, e.g. 2026-12-17T05:10:00Z or +01:00) to the stored form, UTC
	 * "yyyy-MM-dd HH:mm:ss", which sorts as text. Text that does not parse is kept as it is.
	 */
	public static String convertDate(String serverDate) {
		if (serverDate == null)
			return null;
		String s = serverDate.trim().replaceFirst("\\.\\d+", "");
		if (s.endsWith("Z"))
			s = s.substring(0, s.length() - 1) + "+0000";
		else if (s.matches(".*[+-]\\d\\d:\\d\\d$"))
			s = s.substring(0, s.length() - 3) + s.substring(s.length() - 2);
		SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		out.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			Date date = in.parse(s);
			return out.format(date);
		} catch (ParseException e) {
			return serverDate;
		}
	}

	public static String parseDate(String serverDate) {
		return convertDate(serverDate);
	}

	/**
	 * Points the shared client at the stored domain and credentials.
	 */
	public static void applyConfig(ConfigStore config) {
		ApiClient client = ApiClient.INSTANCE;
		client.setBaseUrl(config.getDomain());
		client.setAppId(config.getAppId());
		client.setAppKey(config.getAppSecret());
		if (!config.getApiKey().isEmpty())
			client.setUsername(config.getApiKey());
	}

	/**
	 * Syncs the tickets every intervalMs through the service, so the unread count stays current.
	 */
	public static void schedulePolling(Context context, long intervalMs) {
		Intent intent = new Intent(context, MobihelpService.class);
		intent.putExtra("MobihelpServiceRequest", new TicketSyncRequest());
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
		PendingIntent pending = PendingIntent.getService(context, 0, intent, flags);
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (alarms != null)
			alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + intervalMs, intervalMs, pending);
	}
}
