/*
 * Abstract base for the service's background tasks. A static registry maps each request class name
 * to the class of the task that handles it, and create builds that task by reflection and gives it
 * the context, intent and config. Subclasses read their request back from the intent's
 * MobihelpServiceRequest extra, do their work, and report through local broadcasts that carry a
 * ServiceResult. sendResult uses status -1 and sendResultWithData uses status 0. The fields start
 * null, so a task must come from create before its getters are used.
 */
package com.ralrolor.mobihelp.service.ticket;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.ralrolor.mobihelp.network.AppInfo;
import com.ralrolor.mobihelp.network.ConfigStore;
import com.ralrolor.mobihelp.service.MobihelpServiceException;
import com.ralrolor.mobihelp.service.request.ClearUserDataRequest;
import com.ralrolor.mobihelp.service.request.ConfigRequest;
import com.ralrolor.mobihelp.service.request.CreateNoteRequest;
import com.ralrolor.mobihelp.service.request.RetryMessagesRequest;
import com.ralrolor.mobihelp.service.request.SendNoteRequest;
import com.ralrolor.mobihelp.service.request.ServiceRequest;
import com.ralrolor.mobihelp.service.request.ServiceResult;
import com.ralrolor.mobihelp.service.request.SolutionsRequest;
import com.ralrolor.mobihelp.service.request.TicketRequest;
import com.ralrolor.mobihelp.service.request.TicketSyncRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseTask implements ServiceTask {
	/**
	 * Keys are fully qualified request class names, so a subclass of a registered request has no
	 * entry of its own. Values are raw Class objects that create instantiates.
	 */
	private static Map sTaskTypes = new HashMap();
	private Context context = null;
	private Intent intent = null;
	private ConfigStore config = null;
	
	// Maps each request class name to the task class that handles it
	static {
		sTaskTypes.put(TicketRequest.class.getName(),
				TicketSubmitter.class);
		sTaskTypes.put(TicketSyncRequest.class.getName(),
				TicketSyncer.class);
		sTaskTypes.put(ConfigRequest.class.getName(),
				SaveConfigTask.class);
		sTaskTypes.put(CreateNoteRequest.class.getName(),
				CreateNoteTask.class);
		sTaskTypes.put(SolutionsRequest.class.getName(),
				UpdateSolutionsTask.class);
		sTaskTypes.put(RetryMessagesRequest.class.getName(),
				RetryMessagesTask.class);
		sTaskTypes.put(SendNoteRequest.class.getName(),
				SendNoteTask.class);
		sTaskTypes.put(ClearUserDataRequest.class.getName(),
				ClearUserDataTask.class);
	}

	/**
	 * Returns null when the request's class has no entry or the task cannot be instantiated, and
	 * callers must handle that. Each call builds a new task instance.
	 */
	public static ServiceTask create(Context context, Intent intent,
			ServiceRequest request, ConfigStore config) {
		BaseTask task = null;
		String className = request.getClass().getName();
		if (sTaskTypes.containsKey(className)) {
			@SuppressWarnings("rawtypes")
			Class taskType = (Class) sTaskTypes.get(className);
			try {
				// newInstance needs an accessible no-argument constructor on the task class. If it
				// fails, the exception is logged and task stays null.
				task = (BaseTask) (taskType.newInstance());
				task.setContext(context);
				task.setIntent(intent);
				task.setConfig(config);
			} catch (InstantiationException e) {
				Log.e("MOBIHELP", "Exception occured", e);
			} catch (IllegalAccessException e) {
				Log.e("MOBIHELP", "Exception occured", e);
			}
		}
		return task;
	}

	protected void setContext(Context context) {
		this.context = context;
	}
	
	public void setConfig(ConfigStore config) {
		this.config = config;
	}

	/**
	 * Broadcasts a result with status fixed at -1 and no data attached.
	 */
	protected void sendResult(String action, String message) {
		Intent result = new Intent(action);
		ServiceResult sr = new ServiceResult();
		sr.setStatus(-1);
		sr.setMessage(message);
		result.putExtra("MobihelpServiceResult", sr);
		getBroadcastManager().sendBroadcast(result);
	}

	protected void sendResultWithData(String action, String message, JSONObject data) {
		Intent result = new Intent(action);
		ServiceResult sr = new ServiceResult();
		// Status 0 marks success. Data is attached only when non-null, so sendSuccess broadcasts
		// just the message.
		sr.setStatus(0);
		sr.setMessage(message);
		if (data != null) {
		    sr.setData(data);
		}
		result.putExtra("MobihelpServiceResult", sr);
		getBroadcastManager().sendBroadcast(result);
	}

	/**
	 * A missing extra yields null, and so does any exception thrown while unparcelling, which is
	 * logged. Subclasses cast and use the result directly, so a null surfaces at their first use
	 * of it.
	 */
	protected ServiceRequest getRequest() {
		ServiceRequest request = null;
		try {
		    request = getIntent().getParcelableExtra(
				"MobihelpServiceRequest");
		} catch (Exception e) {
			Log.d("MOBIHELP", "Invalid Request Received", e);
		}
		return request;
	}

	public void setIntent(Intent intent) {
		this.intent = intent;
	}

	protected void sendSuccess(String action, String message) {
		sendResultWithData(action, message, null);
	}

	protected Context getContext() {
		return context;
	}

	public Intent getIntent() {
		return intent;
	}

	public ConfigStore getConfig() {
		return config;
	}

	/**
	 * Uses the application context so the broadcast manager singleton is not tied to the task's
	 * own context.
	 */
	protected LocalBroadcastManager getBroadcastManager() {
		return LocalBroadcastManager.getInstance(getContext().getApplicationContext());
	}

	/**
	 * Throws when no network is available. SaveConfigTask and UpdateSolutionsTask let the
	 * exception propagate, while RetryMessagesTask catches it and returns.
	 */
	protected void ensureNetwork() throws MobihelpServiceException {
		if (!AppInfo.isNetworkAvailable(getContext(), false)) {
			throw new MobihelpServiceException();
		}
	}
}
