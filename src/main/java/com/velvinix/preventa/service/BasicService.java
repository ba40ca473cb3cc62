/*
 * Base for services that run one background task per call id and keep its result for later pickup.
 * Each start command carrying SERVICE_CALL_ID_KEY registers a BackgroundResult in a shared map and
 * runs the subclass's doInBackGround on a new thread named after the task and id. When the task
 * ends, its result is stored, marked finished, and a REFRESH_DATA_INTENT local broadcast is sent.
 * Bound clients reach the service through LocalCustomBinder, look results up by call id and remove
 * entries when done.
 */
package com.velvinix.preventa.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.velvinix.preventa.utils.RegistroLog;

import java.util.HashMap;
import java.util.Map;

public abstract class BasicService extends Service {
	
	private LocalCustomBinder binder = new LocalCustomBinder();
	
	/**
	 * Shared by the start path, the worker threads and bound clients; every accessor below locks
	 * on the map itself.
	 */
	public volatile Map<String, BackgroundResult> backgroundMapResult = new HashMap<String, BackgroundResult>();
	public static final String TAG = "VELVINIX_SERVER_TAG";
	
	public static final String SERVICE_CALL_ID_KEY = "ID_SERVICE_KEY";
	public static final String REFRESH_DATA_INTENT = "REFRESH_DATA_INTENT_BASE_SERVICE";
	
	public abstract String backgroundTaskName();
	
	public abstract Object doInBackGround(Intent intent);
	
	public class LocalCustomBinder extends Binder {
		public BasicService getService() {
			return BasicService.this;
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		RegistroLog.log(TAG, "onCreate [" + backgroundTaskName() + "]");
	}
	
	/**
	 * A call id already in the map is ignored, so repeated starts with one id run the task once
	 * until its entry is removed; an intent without an id starts nothing.
	 */
	private void startBackGroundTask (final Intent intent){
		String callId = intent.getStringExtra(SERVICE_CALL_ID_KEY);
		if (callId != null && !getBackgroundMapResult().containsKey(callId)) {
			BackgroundResult backgroundResult = new BackgroundResult();
			// Registered before the thread starts, so a lookup by id finds an unfinished entry
			// rather than none.
			addCallResult(callId, backgroundResult);
			final String backgroundTaskName = backgroundTaskName() +"["+callId+"]";
			Runnable task = new Runnable() {				
				public void run() {
					RegistroLog.log(TAG, "Start service thread for  " + backgroundTaskName);
					// The result is written before the finished flag, and both are volatile, so a
					// reader that sees finished true also sees the result.
					backgroundResult.setBackgroundResult(doInBackGround(intent));					
					backgroundResult.setTaskFinished(true);	
					sendNotificationMensaje(new Intent(REFRESH_DATA_INTENT));
					RegistroLog.log(TAG, "Finish service thread for " + backgroundTaskName);					
				}
			};
			Thread t = new Thread(task);
			t.setName(backgroundTaskName);
			t.start();
		}
	}
	
	public class BackgroundResult {
		
		private volatile boolean taskFinished = false;
				
		private volatile Object backgroundResult = null;
		
		public boolean isTaskFinished() {
			return taskFinished;
		}

		public void setTaskFinished(boolean taskFinished) {
			this.taskFinished = taskFinished;
		}

		public Object getBackgroundResult() {
			return backgroundResult;
		}

		public void setBackgroundResult(Object backgroundResult) {
			this.backgroundResult = backgroundResult;
		}
		
	}
	
	public void removeCallResultId(String id) {
		synchronized (getBackgroundMapResult()) {
			getBackgroundMapResult().remove(id);
		}		
	}
	
	public BackgroundResult addCallResult(String id, BackgroundResult backgroundResult) {
		synchronized (getBackgroundMapResult()) {
			return getBackgroundMapResult().put(id, backgroundResult);
		}		
	}
	
	public BackgroundResult getCallResultById(String id) {
		synchronized (getBackgroundMapResult()) {
			return getBackgroundMapResult().get(id);
		}
	}

	public Map<String, BackgroundResult> getBackgroundMapResult() {
		return backgroundMapResult;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) startBackGroundTask(intent);
		// With START_STICKY the system may restart the service with a null intent, which the check
		// above skips.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		RegistroLog.log(TAG, "onDestroy [" + backgroundTaskName() + "]");
	}
	
	public void sendNotificationMensaje(Intent intent){
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	

}
