package com.ralrolor.mobihelp.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.util.Log;

import com.ralrolor.mobihelp.MobihelpCallbackStatus;
import com.ralrolor.mobihelp.UnreadUpdatesCallback;
import com.ralrolor.mobihelp.database.RetryMessageDao;
import com.ralrolor.mobihelp.database.TicketDao;
import com.ralrolor.mobihelp.network.ApiClient;
import com.ralrolor.mobihelp.network.AppInfo;
import com.ralrolor.mobihelp.network.CallbackNotifier;
import com.ralrolor.mobihelp.network.ConfigStore;
import com.ralrolor.mobihelp.service.request.ServiceRequest;
import com.ralrolor.mobihelp.service.request.TicketSyncRequest;
import com.ralrolor.mobihelp.service.ticket.BaseTask;
import com.ralrolor.mobihelp.service.ticket.ServiceTask;

public class MobihelpService extends IntentService {
	/**
	 * Set only through markRunning, and never reset to false here.
	 */
	private static boolean running = false;
	private ConfigStore config;
	private static int updateUnreadCount(Context context, ConfigStore config) {
		TicketDao dao = new TicketDao(context);
		return AppInfo.updateUnreadCount(dao, config);
	}

	/**
	 * Syncs tickets on the calling thread rather than through the service. The callback gets
	 * no-tickets when none exist, or the stored count when offline. If the sync throws, the
	 * exception is only logged and the callback is not notified.
	 */
	public static void sendRequest(Context context, ConfigStore config, UnreadUpdatesCallback callback) {
		int unreadUpdates = 0;
		TicketSyncRequest request = new TicketSyncRequest();
		Intent intent = new Intent();
		// The intent just carries the request so the task can read it back through getRequest.
		intent.putExtra("MobihelpServiceRequest", request);
		if (!config.hasTickets()) {
			notifyCallback(callback, MobihelpCallbackStatus.STATUS_NO_TICKETS_CREATED, unreadUpdates);
		} else if (AppInfo.isNetworkAvailable(context, false)) {
			try {
				ServiceTask task = BaseTask.create(context, intent, request, config);
				task.onStart();
				task.execute(intent);
				unreadUpdates = updateUnreadCount(context, config);
			    notifyCallback(callback, MobihelpCallbackStatus.STATUS_SUCCESS, unreadUpdates);
			} catch (Exception e) {
				Log.e("MOBIHELP", "Exception occured", e);
			}
		} else {
			unreadUpdates = (config != null) ? config.getUnreadCount() : unreadUpdates;
			notifyCallback(callback, MobihelpCallbackStatus.STATUS_NO_NETWORK_CONNECTION, unreadUpdates);
		}
	}

	/**
	 * A null callback skips notification. Otherwise delivery goes through CallbackNotifier.
	 */
	private static void notifyCallback(UnreadUpdatesCallback callback, MobihelpCallbackStatus status, int unreadUpdates) {
		if (callback != null) {
			CallbackNotifier notifier = new CallbackNotifier();
			notifier.execute(new CallbackParams(callback, status, unreadUpdates));
		}
	}

	public MobihelpService() {
		super("MobihelpService");
	}

	// Stores the request so it can be replayed once the network is back
	private void saveForRetry(ServiceRequest request) {
		RetryMessageDao dao = new RetryMessageDao(this);
		Log.d("MOBIHELP", "Added Message to retry ");
		Parcel parcel = Parcel.obtain();
		// The request is stored as parcel bytes plus its class name. RetryMessagesTask rebuilds it
		// through a constructor taking a Parcel, so every request saved here needs one.
		request.writeToParcel(parcel, 0);
		byte byteArray[] = parcel.marshall();
		String className = request.getClass().getName();
		dao.insertRetryMessage(byteArray, className);
		parcel.recycle();
	}

	public static boolean isRunning() {
		return running;
	}

	public static void markRunning() {
		running = true;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		config = new ConfigStore(this);
		// Client credentials are set only when an app id is stored, and the username only when an
		// API key is stored.
		if (!config.getAppId().isEmpty()) {
		    ApiClient client = ApiClient.INSTANCE;
		    client.setAppId(config.getAppId());
		    client.setAppKey(config.getAppSecret());
		    client.setBaseUrl(config.getDomain());
		    if (!config.getApiKey().isEmpty()) {
		    	client.setUsername(config.getApiKey());
		    }
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
		    ServiceRequest request = intent.getParcelableExtra("MobihelpServiceRequest");
		    if (request != null) {
			    try {
			    	ServiceTask task = BaseTask.create(this, intent, request, config);
			    	// create returns null for unmapped requests, which are then ignored.
			    	if (task != null) {
					    task.onStart();
					    task.execute(intent);
			    	}
			    } catch (MobihelpServiceException e) {
			    	saveForRetry(request);
			    }
		    }
		} catch(Exception e) {
			Log.d("MOBIHELP", "Unhandled Exception processing Request", e);
		}
	}
}
